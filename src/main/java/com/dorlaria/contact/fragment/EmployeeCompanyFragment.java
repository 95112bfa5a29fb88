/*
 * Shows an employee's positions as a vertical list of department cards. getInstance stores the
 * position list in the fragment arguments, onCreate reads it back, and onCreateView inflates the
 * layout and hands it to initUI. initUI adds one card per position to the departments container
 * and colours the cards by cycling through two parallel three-entry arrays of colour and
 * background resources. The work-number label is shared by all entries.
 */
package com.dorlaria.contact.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpEmployeePositionV;

import java.io.Serializable;
import java.util.List;

public class EmployeeCompanyFragment extends BaseFragment {
    private List<MpEmployeePositionV> employeePositions;
    private TextView tvWorkNum;
    /**
     * Accent colours for the card's leading strip, picked by position index modulo the array
     * length, so a fourth card reuses the first colour.
     */
    private int[] depColors = new int[]{
            R.color.dept_color1,
            R.color.dept_color2,
            R.color.dept_color3
    };
    /**
     * Card backgrounds, indexed the same way as depColors so each card's strip and body come from
     * the same slot.
     */
    private int[] depBg = new int[]{
            R.drawable.gradient_dpt1,
            R.drawable.gradient_dpt2,
            R.drawable.gradient_dpt3
    };
    public EmployeeCompanyFragment() {

    }

    /**
     * The list is cast to Serializable before going into the Bundle, so the list implementation
     * passed in must be serializable or the cast throws ClassCastException.
     */
    public static EmployeeCompanyFragment getInstance(List<MpEmployeePositionV> employeePositions) {
        EmployeeCompanyFragment fragment = new EmployeeCompanyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("employeePositions", (Serializable) employeePositions);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        setHasOptionsMenu(true);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Reads back the list stored by getInstance under the same key; it stays null if the
            // fragment was built without arguments.
            employeePositions = (List<MpEmployeePositionV>) getArguments().getSerializable("employeePositions");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_employee_company, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        tvWorkNum = (TextView) view.findViewById(R.id.tv_work_num);
        // With a null or empty list the method returns before touching the departments container,
        // so tvWorkNum keeps whatever text the layout gives it.
        if (employeePositions == null || employeePositions.size() <= 0) {
            return;
        }

        LinearLayout llDepartments = (LinearLayout) view.findViewById(R.id.ll_departments);
        for (int i = 0; i < employeePositions.size(); i++) {
            View departmentView = View.inflate(getActivity(), R.layout.item_employee_company_department, null);
            TextView tvBegin = (TextView) departmentView.findViewById(R.id.tv_begin);
            RelativeLayout rlContent = (RelativeLayout) departmentView.findViewById(R.id.rl_content);
            TextView tvDepName = (TextView) departmentView.findViewById(R.id.tv_dep_name);
            TextView tvDepNum = (TextView) departmentView.findViewById(R.id.tv_dep_num);
            TextView tvPosName = (TextView) departmentView.findViewById(R.id.tv_pos_name);
            TextView tvPosNum = (TextView) departmentView.findViewById(R.id.tv_pos_num);

            // The index wraps with modulo, for example i = 4 gives 4 % 3 = 1, the second colour
            // and the second gradient.
            tvBegin.setBackgroundColor(getResources().getColor(depColors[i%depColors.length]));
            rlContent.setBackgroundDrawable(getResources().getDrawable(depBg[i%depBg.length]));

            MpEmployeePositionV employeePositionV = employeePositions.get(i);
            // A null entry still gets a card with its colours, but its text views keep the
            // template's defaults.
            if (employeePositionV != null) {
                // Each entry with a non-empty employee number overwrites the shared label, so the
                // last such entry in the list is the one shown.
                if (!TextUtils.isEmpty(employeePositionV.employeeNo)) {
                    tvWorkNum.setText(employeePositionV.employeeNo);
                }
                tvDepName.setText(TextUtils.isEmpty(employeePositionV.deptName) ? "" : employeePositionV.deptName);
                tvPosName.setText(TextUtils.isEmpty(employeePositionV.positionName) ? "" : employeePositionV.positionName);
                // The first card is formatted with an empty argument. Later cards get their
                // 1-based position, so the third entry (i = 2) is formatted with 3.
                if (i == 0) {
                    tvDepNum.setText(getString(R.string.dep_num, ""));
                    tvPosNum.setText(getString(R.string.postion_num, ""));
                } else {
                    tvDepNum.setText(getString(R.string.dep_num, i + 1));
                    tvPosNum.setText(getString(R.string.postion_num, i + 1));
                }
            }

            llDepartments.addView(departmentView);
        }
    }
}
