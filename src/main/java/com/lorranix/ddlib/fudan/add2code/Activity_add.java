/*
 * Lets the user choose which shortcut entries appear on the desk. Entries are read from
 * Icon8labelTable in two groups chosen by the "y"/"n" selector, and each group is shown in its own
 * list through Adapter_add, with a placeholder text when the group is empty. Only the second list
 * reacts to taps. Each tap asks for confirmation, then flips the entry's status between out-desk
 * and in-desk, stores it with upInfo, swaps that row's arrow image and sets RESULT_OK. The lists
 * are not reloaded after a change; only the tapped row's image is updated.
 */
package com.lorranix.ddlib.fudan.add2code;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorranix.ddlib.fudan.ActivityManager;
import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.beans.Icon8label;
import com.lorranix.ddlib.fudan.db.Icon8labelTable;
import com.lorranix.ddlib.fudan.net.APIUrlList;
import com.lorranix.ddlib.fudan.view.MyListview;

import java.util.List;

public class Activity_add extends BaseActivity {
	private Icon8labelTable db;
	private MyListview onDesk;
	private MyListview outDesk;
	private TextView ondeskNull;
	private TextView outdeskNull;
	
	private List<Icon8label> ondeskList;
	private List<Icon8label> outdeskList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add);
		// Must be created before initWidget, because solidData queries it.
		db=new Icon8labelTable(this);
		iniTitleBar();
		setBackground();
		initWidget();
	}

	private void initWidget() {
		onDesk = (MyListview) findViewById(R.id.layout_add_listview_ondesk);
		outDesk = (MyListview) findViewById(R.id.layout_add_listview_outdesk);
		ondeskNull=(TextView)findViewById(R.id.layout_add_textview_ondesk);
		outdeskNull=(TextView)findViewById(R.id.layout_add_textview_outdesk);
		solidData();
	}
	
	public void solidData() {
		//得到已选中的快捷方式
		ondeskList = db.select(null,"y");//y,n
		if(ondeskList!=null&&ondeskList.size()>0){
			Adapter_add ondeskAdapter = new Adapter_add(this, ondeskList);
			onDesk.setAdapter(ondeskAdapter);
		}else{
			onDesk.setVisibility(View.GONE);
			ondeskNull.setVisibility(View.VISIBLE);
		}
		
		
		outdeskList = db.select(null,"n");//y,n
		//查找类型为15的项
		int po = -1;
		// Stops at the first type-15 entry, so the removal below drops at most one such entry.
		for (int i = 0; i < outdeskList.size(); i++) {
			if(outdeskList.get(i).getTypeid()==15){
				po = i;
				break;
			}
		}
		//类型15只在单位43保留
		if(Integer.parseInt(ActivityManager.info.getUnitID())!=APIUrlList.QINGHUA_UNITID&&po>-1)
			outdeskList.remove(po);
		
		if(outdeskList!=null&&outdeskList.size()>0){
			Adapter_add outdeskAdapter = new Adapter_add(this, outdeskList);
			outDesk.setAdapter(outdeskAdapter);
			outDesk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					// The tag is the Icon8label set in Adapter_add.getView, so the tap changes the
					// same object held in outdeskList.
					final Icon8label i8l = (Icon8label)view.getTag();
					// Both branches store the entry as not required once the user confirms.
					i8l.setIsMust("n");
					// An out-desk entry is offered for adding; an entry with any other status is
					// offered for removal.
					if(i8l.getStatus()==Icon8label.STATUS_OUT_DESK_){
						String msg = String.format(getString(R.string.add_add_notify),i8l.getLabel());
						showAlertDialog(
								msg,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The changed object is written back, and the arrow
										// switches to the off image that Adapter_add draws for
										// in-desk entries.
										i8l.setStatus(Icon8label.STATUS_IN_DESK_);
										db.upInfo(i8l);//添加
										ImageView arrows = (ImageView) view.findViewById(R.id.layout_add_listview_item_image_arrows);
										arrows.setImageResource(R.drawable.btn_bg_add_off);
										showToast(String.format(getString(R.string.add_added),i8l.getLabel()), 1000);
										dialog.cancel();
										// Set on each confirmed change, so the launching screen
										// receives RESULT_OK when this one finishes.
										setResult(RESULT_OK);
									}
								},
								getString(R.string.add_add),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();
									}
								}, 
								getString(R.string.cancle));
					}else{
						String msg = String.format(getString(R.string.add_delete_notify),i8l.getLabel());
						i8l.setIsMust("n");
						showAlertDialog(
								msg,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Reverse of the add branch: the status goes back to
										// out-desk and the arrow shows the on image that
										// Adapter_add draws for such entries.
										i8l.setStatus(Icon8label.STATUS_OUT_DESK_);
										db.upInfo(i8l);//删除
										ImageView arrows = (ImageView) view.findViewById(R.id.layout_add_listview_item_image_arrows);
										arrows.setImageResource(R.drawable.btn_bg_add_on);
										showToast(String.format(getString(R.string.add_deleted),i8l.getLabel()), 1000);
										dialog.cancel();
										setResult(RESULT_OK);
									}
								},
								getString(R.string.add_delete),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();
									}
								}, 
								getString(R.string.cancle));
					}
				}
			});
		}else{
			outDesk.setVisibility(View.GONE);
			outdeskNull.setVisibility(View.VISIBLE);
		}
	
	}
}
