/*
 * Holds one named update for an H5ActionContext and applies it when run. A caller fills the four
 * public fields, then runs the object; run() matches operatorName against a fixed set of names and
 * forwards either the single action or the list to the matching context method. It then drops its
 * references, so each instance carries one update.
 */
package com.dorlaria.appshop.plugin;

import com.dorlaria.appshop.H5Action;
import com.dorlaria.appshop.H5ActionContext;

import java.util.List;

public class H5ActionUpdateRunnable implements Runnable {

	/**
	 * Target of every operator; it is read only when operatorName matches a known name.
	 */
	public H5ActionContext ctx;
	public String operatorName;
	/**
	 * Used by the "ById" operators, showToolbar (visible only) and setTitle (title only).
	 */
	public H5Action action;
	public List<H5Action> actions;

	/**
	 * registerTabar and setMenuList both call resetActions with the list, while registerActions
	 * calls appendAction, so the first two replace the current actions instead of adding to them.
	 */
	@Override
	public void run() {
		// Operator names match case-insensitively, and an unknown name does nothing. "ById"
		// operators read `action` and need it non-null. "Batch" operators, registerActions,
		// refreshAction, registerTabar and setMenuList read `actions`.
		if ("registerActions".equalsIgnoreCase(operatorName))
			ctx.appendAction(actions);
		else if ("setActionTitleById".equalsIgnoreCase(operatorName))
			ctx.updateTitle(action.id, action.title);
		else if ("setActionTitleBatch".equalsIgnoreCase(operatorName))
			ctx.updateTitle(actions);
		else if ("setActionVisibleById".equalsIgnoreCase(operatorName))
			ctx.setActionVisible(action.id, action.visible);
		else if ("setActionVisibleBatch".equalsIgnoreCase(operatorName))
			ctx.setActionVisible(actions);
		else if ("setActionEnableById".equalsIgnoreCase(operatorName))
			ctx.setActionEnable(action.id, action.enabled);
		else if ("setActionEnableBatch".equalsIgnoreCase(operatorName))
			ctx.setActionEnable(actions);
		else if ("setActionCheckedById".equalsIgnoreCase(operatorName))
			ctx.setActionChecked(action.id, action.checked);
		else if ("setActionCheckedBatch".equalsIgnoreCase(operatorName))
			ctx.setActionChecked(actions);
		else if ("setActionCallbackById".equalsIgnoreCase(operatorName))
			ctx.updateCallback(action.id, action.callback);
		else if ("setActionCallbackBatch".equalsIgnoreCase(operatorName))
			ctx.updateCallback(actions);
		else if ("refreshAction".equalsIgnoreCase(operatorName))
			ctx.updateAction(actions);
		else if ("setActionIconById".equalsIgnoreCase(operatorName))
			ctx.setActionIcon(action.id, action.icon);
		else if ("setActionIconBatch".equalsIgnoreCase(operatorName))
			ctx.setActionIcon(actions);
		else if ("registerTabar".equalsIgnoreCase(operatorName))
			ctx.resetActions(actions);
		else if ("showToolbar".equalsIgnoreCase(operatorName))
			ctx.setActionBarVisible(action.visible);
		else if ("setTitle".equalsIgnoreCase(operatorName))
			ctx.setActionBarTitle(action.title);
		else if ("setMenuList".equalsIgnoreCase(operatorName))
			ctx.resetActions(actions);
		// Runs after every name, known or not; a second run() with a known name would reach a null
		// ctx, so refill the fields before running again.
		free();
	}

	/**
	 * operatorName is left as it was; only the object references are cleared, so the runnable no
	 * longer keeps the context or actions reachable.
	 */
	private void free() {
		action = null;
		actions = null;
		ctx = null;
	}

}
