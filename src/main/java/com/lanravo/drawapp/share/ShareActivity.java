/*
 * Builds a send intent from the ShareEntity in its extra and opens the system chooser for it. When
 * the chooser returns, it reports the channel and status to its own caller and closes.
 */
package com.lanravo.drawapp.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanravo.drawapp.share.bean.ShareEntity;

import java.io.File;

//the share screen: hands the entity to the system share sheet and returns its answer to the caller
public class ShareActivity extends Activity {
	public static final String EXTRA_ENTITY="extra_share_entity";
	public static final int CHANNEL_SYSTEM=0;
	public static final int STATUS_CANCELLED=0;
	public static final int STATUS_SHARED=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starting intent must carry the entity under EXTRA_ENTITY, since its fields are read
		// at once.
		ShareEntity entity=(ShareEntity)getIntent().getSerializableExtra(EXTRA_ENTITY);
		Intent send=new Intent(Intent.ACTION_SEND);
		send.setType("image/png");
		send.putExtra(Intent.EXTRA_SUBJECT,entity.title);
		send.putExtra(Intent.EXTRA_TEXT,entity.content+" "+entity.url);
		if(entity.imgUrl!=null){
			// The picture is attached only when imgUrl names a file.
			send.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(entity.imgUrl)));
		}
		startActivityForResult(Intent.createChooser(send,entity.title),1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent result=new Intent();
		result.putExtra("extra_show_channel",CHANNEL_SYSTEM);
		// Only a RESULT_OK from the chooser counts as shared; any other code means cancelled.
		result.putExtra("extra_share_status",resultCode==RESULT_OK?STATUS_SHARED:STATUS_CANCELLED);
		setResult(RESULT_OK,result);
		finish();
	}
}
