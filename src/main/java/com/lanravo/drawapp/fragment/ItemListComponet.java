/*
 * Lists the .ecx files in the app's private files folder by bare name, sorted. Tapping one posts
 * an OpenFileEvent for that file on the default EventBus and finishes the host activity.
 */
package com.lanravo.drawapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lanravo.ecxlib.data.ItemInfo;
import com.lanravo.ecxlib.eventbus.OpenFileEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//本地讲评: the .ecx lectures in the app's files folder
public class ItemListComponet extends Fragment {
	private static final String SUFFIX=".ecx";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final List<String> names=new ArrayList<String>();
		final File dir=getActivity().getFilesDir();
		// list() gives null when the folder can't be read, and the list then stays empty.
		String[] files=dir.list();
		if(files!=null){
			for(String fn:files){
				if(fn.endsWith(SUFFIX)){
					// Strips the suffix, so "b.ecx" becomes "b"; "notes.txt" is skipped.
					names.add(fn.substring(0,fn.length()-SUFFIX.length()));
				}
			}
		}
		// Sorting uses plain string order, so with "b.ecx" and then "a.ecx" on disk, a still shows
		// before b.
		Collections.sort(names);
		ListView list=new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ItemInfo item=new ItemInfo();
				item.id=names.get(position);
				item.name=item.id;
				item.suffix="ecx";
				// The path is rebuilt from the bare name plus the suffix.
				item.path=new File(dir,item.name+SUFFIX).getAbsolutePath();
				EventBus.getDefault().post(new OpenFileEvent(item,0));
				getActivity().finish();
			}
		});
		return list;
	}
}
