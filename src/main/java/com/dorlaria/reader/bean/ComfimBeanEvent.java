package com.dorlaria.reader.bean;

import com.velderel.library.model.InventoryModel;

import java.util.List;

/**
 * 盘点结果确认事件：确认的标签列表及类型
 */
public class ComfimBeanEvent {

	private List<InventoryModel> inventorys;
	private String type;

	public void setInventorys(List<InventoryModel> inventorys) {
		this.inventorys = inventorys;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<InventoryModel> getInventorys() {
		return inventorys;
	}

	public String getType() {
		return type;
	}
}
