package com.lorranix.ddlib.fudan.person_center;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorranix.ddlib.fudan.BaseActivity;
import com.lorranix.ddlib.fudan.R;
import com.lorranix.ddlib.fudan.common.Common;

/**
 * 设置背景: a built-in picture through Activity_backgroun_fromsystem, or a picture from the
 * phone. A phone picture is saved as backgroundfrom 1 with its path under background_phone, which
 * BaseActivity.setBackground reads.
 */
public class Activity_background extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_CODE_PHONE = 200;
	private RelativeLayout lay_system, lay_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_background);
		setBackground();
		iniTitleBar();
		initWidget();
	}

	private void initWidget() {
		lay_system = (RelativeLayout) findViewById(R.id.layout_background_systemfrom);
		lay_system.setOnClickListener(this);
		lay_phone = (RelativeLayout) findViewById(R.id.layout_background_phonefrom);
		lay_phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_background_systemfrom:
			startActvity(this, Activity_backgroun_fromsystem.class, new Bundle());
			break;
		case R.id.layout_background_phonefrom:
			// The phone's gallery picks the picture and returns its uri.
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_PHONE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_PHONE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			String path = getPath(data.getData());
			if (Common.isNull(path)) {
				showToast(R.string.setbg_setedpc_fail, Toast.LENGTH_SHORT);
				return;
			}
			editor.putInt("backgroundfrom", 1);
			editor.putString("background_phone", path);
			editor.commit();
			showToast(R.string.setbg_setedpc_success, Toast.LENGTH_SHORT);
			setBackground();
		}
	}

	/**
	 * The file path of a picked picture: the media store's data column for a content uri, the
	 * path itself for a file uri.
	 */
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		String path = null;
		int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (index >= 0 && cursor.moveToFirst()) {
			path = cursor.getString(index);
		}
		cursor.close();
		return path;
	}
}
