/*
 * Shows a mileage passed in as the mileage extra. The bar's maximum is the number of milestones
 * and its progress is getMilestoneProgress. Each milestone row is marked done when its index is
 * below that progress.
 */
package com.valvario.fenwoo.activity.home;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.net.response.entity.Mileage;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;

import java.util.ArrayList;
import java.util.List;

/**
 * 理财快车里程：显示传入的 "mileage" 的进度和各阶段
 */
public class MileageActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_mileage);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText("理财里程");
		Mileage mileage = (Mileage) getIntent().getSerializableExtra("mileage");
		// A null milestone list counts as empty, so the bar gets a maximum of 0.
		List<String> stages = mileage.getMilestoneList() == null ? new ArrayList<String>() : mileage.getMilestoneList();
		ProgressBar pbar_mileage = (ProgressBar) findViewById(R.id.pbar_mileage);
		pbar_mileage.setMax(stages.size());
		pbar_mileage.setProgress(mileage.getMilestoneProgress());
		((TextView) findViewById(R.id.tv_progress)).setText("已完成" + mileage.getMilestoneProgress() + "/" + stages.size());
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < stages.size(); i++) {
			// For example, with progress 2 and stages A, B and C, rows 0 and 1 are below 2 and get
			// 已完成, while C gets 未开始.
			rows.add(stages.get(i) + (i < mileage.getMilestoneProgress() ? "  已完成" : "  未开始"));
		}
		((ListView) findViewById(R.id.lv_mileage)).setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_home_text, rows));
	}
}
