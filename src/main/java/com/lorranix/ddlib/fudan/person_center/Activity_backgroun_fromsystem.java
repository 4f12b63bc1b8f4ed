/*
 * Lets the user pick one of four built-in backgrounds and marks the current choice with a check
 * image. Tapping a tile writes backgroundfrom=0 and the chosen drawable id through editor. It then
 * re-runs checkSelect and setBackground, so the mark and the screen background follow the new
 * value at once. checkSelect reads the same two keys, so both methods must agree on the
 * tile-to-drawable mapping: tile 0 stores bj4, while tiles 1 to 3 store bj1 to bj3.
 */
package com.lorranix.ddlib.fudan.person_center;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;

public class Activity_backgroun_fromsystem extends BaseActivity implements
		View.OnClickListener {

	private  String TAG = Activity_backgroun_fromsystem.class.getSimpleName();
	/**
	 * Each tile bgN is paired with its check mark duihaoN; only the duihao views ever have their
	 * visibility changed.
	 */
	private ImageView bg0;
	private ImageView duihao0;

	private ImageView bg1;
	private ImageView duihao1;

	private ImageView bg2;
	private ImageView duihao2;

	private ImageView bg3;
	private ImageView duihao3;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_backgroun_fromsystem);
		setBackground();
		iniTitleBar();
		
		initWidget();

		// Must run after initWidget, because checkSelect writes to the duihao views that
		// initWidget looks up.
		checkSelect();
	}
	
	private void checkSelect() {
		
		// A backgroundfrom other than 0 means the background does not come from this list, so
		// every mark is hidden. With no stored keys, from defaults to 0 and the drawable defaults
		// to bj4, so tile 0 is marked.
		int from = shared.getInt("backgroundfrom", 0);
		
		if (from ==0) {
			switch (this.shared.getInt("background_system", R.drawable.bj4)) {
			case R.drawable.bj1:
				
				duihao0.setVisibility(View.INVISIBLE);
				duihao1.setVisibility(View.VISIBLE);
				duihao2.setVisibility(View.INVISIBLE);
				duihao3.setVisibility(View.INVISIBLE);
				break;
			case R.drawable.bj2:
				duihao0.setVisibility(View.INVISIBLE);
				duihao1.setVisibility(View.INVISIBLE);
				duihao2.setVisibility(View.VISIBLE);
				duihao3.setVisibility(View.INVISIBLE);
				break;
			case R.drawable.bj3:
				duihao0.setVisibility(View.INVISIBLE);
				duihao1.setVisibility(View.INVISIBLE);
				duihao2.setVisibility(View.INVISIBLE);
				duihao3.setVisibility(View.VISIBLE);
				break;
			case R.drawable.bj4:
				duihao0.setVisibility(View.VISIBLE);
				duihao1.setVisibility(View.INVISIBLE);
				duihao2.setVisibility(View.INVISIBLE);
				duihao3.setVisibility(View.INVISIBLE);
				break;

			// An unknown stored drawable id leaves the marks as the layout set them.
			default:
				break;
			}
		} else {
			duihao0.setVisibility(View.INVISIBLE);
			duihao1.setVisibility(View.INVISIBLE);
			duihao2.setVisibility(View.INVISIBLE);
			duihao3.setVisibility(View.INVISIBLE);
		}
	}

	private void initWidget() {
		bg0 = (ImageView) findViewById(R.id.layout_background_fromsystem_imageview_bj0);
		bg0.setOnClickListener(this);
		duihao0 = (ImageView) findViewById(R.id.layout_background_fromsystem_imageview_duihao0);
		
		bg1 = (ImageView) findViewById(R.id.layout_background_fromsystem_imageview_bj1);
		bg1.setOnClickListener(this);
		duihao1 = (ImageView) findViewById(R.id.layout_background_fromsystem_imageview_duihao1);
		
		bg2 = (ImageView) findViewById(R.id.layout_background_fromsystem_imageview_bj2);
		bg2.setOnClickListener(this);
		duihao2 = (ImageView) findViewById(R.id.layout_background_fromsystem_imageview_duihao2);
		
		bg3 = (ImageView) findViewById(R.id.layout_background_fromsystem_imageview_bj3);
		bg3.setOnClickListener(this);
		duihao3 = (ImageView) findViewById(R.id.layout_background_fromsystem_imageview_duihao3);

	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_background_fromsystem_imageview_bj0:
			// The first tile maps to bj4, the same id checkSelect uses as its default, so tile 0
			// is also the entry shown before any choice is made.
			editor.putInt("backgroundfrom", 0);
			editor.putInt("background_system", R.drawable.bj4);
			// commit returns after the values are stored, so the getInt reads in checkSelect below
			// see the new choice.
			editor.commit();
			break;

		case R.id.layout_background_fromsystem_imageview_bj1:
			editor.putInt("backgroundfrom", 0);
			editor.putInt("background_system", R.drawable.bj1);
			editor.commit();
			break;
		case R.id.layout_background_fromsystem_imageview_bj2:
			editor.putInt("backgroundfrom", 0);
			editor.putInt("background_system", R.drawable.bj2);
			editor.commit();
			break;
		case R.id.layout_background_fromsystem_imageview_bj3:
			editor.putInt("backgroundfrom", 0);
			editor.putInt("background_system", R.drawable.bj3);
			editor.commit();
			break;

		}
		// The toast and the refresh run for any click routed here, even an id outside the four
		// cases.
		showToast(R.string.setbg_setedpc_success, Toast.LENGTH_SHORT);
		
		checkSelect();
		setBackground();
	}
	


}
