/*
 * Lists the entries of the one period passed in its arguments under data. Tapping an entry opens
 * Activity_periodical_period with that entry and the period's year.
 */
package com.lorranix.ddlib.fudan.periodical;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.periodical.adapter.Adapter_periodical_period;
import com.lorranix.ddlib.fudan.periodical.bean.Bean_periodical_period;

/**
 * 期数列表
 * 
 */
public class Activity_periodical_datelist_item extends Fragment implements OnItemClickListener {

	private Adapter_periodical_period adapter;
	private ListView mListView;

	private Bean_periodical_period period;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_periodical_datelist, null);
		mListView = (ListView) view.findViewById(R.id.layout_periodical_period_list);
		mListView.setOnItemClickListener(this);
		// The arguments must hold a period under data, as the pager adapter sets it; otherwise
		// this fails before the list is built.
		period = (Bean_periodical_period) this.getArguments().getSerializable("data");
		adapter = new Adapter_periodical_period(getActivity(), period.getList());
		mListView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The list position indexes the same list the adapter shows, so it picks the tapped entry.
		bundle.putSerializable("data", period.getList().get(position));
		bundle.putString("year", period.getYear());
		Intent intent = new Intent(getActivity(), Activity_periodical_period.class);
		intent.putExtras(bundle);
		startActivity(intent);
		// Called right after startActivity so the slide animations apply to this transition.
		this.getActivity().overridePendingTransition(R.anim.left2center_translate, R.anim.center2right_translate);

	}

}
