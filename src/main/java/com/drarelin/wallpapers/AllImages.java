/*
 * Shows the user's chosen wallpaper pictures in a four-column grid, lets the user pick more
 * through a content chooser, and deletes the selected ones. Each grid row comes from a cursor
 * returned by Set, while a parallel list of Photo records, kept in the same order as the cursor,
 * holds each thumbnail and selection flag. onCreate fills that list with empty placeholders and
 * starts a Loader, which after a short delay fills in URIs and ids and spreads the decoding across
 * up to four Decoder threads. The decoders post messages to a main-thread handler, which refreshes
 * the grid and, once all of them have finished, hides the progress bar.
 */
package com.drarelin.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AllImages extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {
	private MyHandler handler;
	private GridView mGallery;
	/**
	 * Handler message: refresh the grid so newly decoded thumbnails appear.
	 */
	private static final int MAKEBITMAP = 0;
	/**
	 * Handler message: every decoder has finished.
	 */
	private static final int FINISH = 1;
	public final static int REQUEST_CODE_ATTACH_IMAGE = 1;
	/**
	 * Upper bound on decoder threads; fewer are made when there are fewer pictures than this.
	 */
	private static int ALLOFDECODERS=4;
	private Button mAdd,mDel;
	private GalleryAdapter mAdapter;
	/**
	 * state_add and state_del record whether the add and delete buttons are shown, so each change
	 * is animated once. shouldreload is handed back when the screen closes and becomes true after
	 * any add or delete.
	 */
	private boolean state_add,state_del,shouldreload;
	private ImageView click,bank;
	private BitmapFactory.Options options;
	/**
	 * Holds one flag per decoder, set to 1 when that decoder ends, and is also the lock the
	 * decoders synchronise on.
	 */
	private byte checkfinish[];
	/**
	 * Kept index-aligned with the cursor rows, so grid position n reads mPhotos.get(n).
	 */
	private ArrayList<Photo> mPhotos;
	private TextView nopic,count;
	/**
	 * Count of currently selected photos; it decides which of the add and delete buttons is shown.
	 */
	private int numofclick = 0;
	private Animation myAnimation1;
	private Animation myAnimation2;
	private ArrayList<Decoder> Decoders;
	private Loader loader;
	private ProgressBar bar;
	private Cursor cursor;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shouldreload = false;
		setContentView(R.layout.show_all_images);
		mGallery = (GridView) findViewById(R.id.gallery);
		mGallery.setAlwaysDrawnWithCacheEnabled(true);
		// A transparent selector, because selection is drawn by the select and bank images
		// instead.
		mGallery.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mDel = (Button)findViewById(R.id.del);
		mAdd = (Button)findViewById(R.id.add);
		// Both buttons start hidden; the add button appears when the decoders finish or when there
		// are no pictures.
		mAdd.setVisibility(View.GONE);
		mAdd.setOnClickListener(this);
		state_add = false;
		nopic = (TextView)findViewById(R.id.nopicture);
		count = (TextView)findViewById(R.id.count);
		mDel.setVisibility(View.GONE);
		state_del = false;
		mDel.setOnClickListener(this);
		bar = (ProgressBar) findViewById(R.id.progress_medium);
		mContext = this;
		myAnimation1 = AnimationUtils.loadAnimation(this, R.anim.anim1);  
		myAnimation2 = AnimationUtils.loadAnimation(this, R.anim.anim2);
		cursor = Set.GetPicturesCursor(mContext);
		setNumberofPhotos(cursor.getCount());
		mPhotos = new ArrayList<Photo>();
		// Placeholders only: the Loader fills in uri and Id by index, and the decoders fill in
		// bitmaps.
		for(int i=0;i<cursor.getCount();i++)
			mPhotos.add(new Photo(null, false, null, null));
		mGallery.setOnItemClickListener(this);
		mAdapter = new GalleryAdapter(getBaseContext(), 
				R.layout.all_images_mesh, cursor);
		mGallery.setAdapter(mAdapter);
		setListViewHeightBasedOnChildren(mGallery);
		Looper mLooper =getMainLooper();
		handler = new MyHandler(mLooper);
		// Loading runs off the main thread, and results come back through handler.
		loader = new Loader();
		loader.start();
	}
	
	/**
	 * Sizes the grid to show every row, at 80dp per started group of four items. For 9 items at
	 * density 1.5, rows start at items 0, 4 and 8, giving 3 × 120 = 360 pixels; with no items the
	 * height is 0.
	 */
	private void setListViewHeightBasedOnChildren(GridView mGallery) {


		ListAdapter listAdapter = mGallery.getAdapter();

		if (listAdapter == null) {

			return;

		}

		int totalHeight = 0;
		int h = 0;

		int len = listAdapter.getCount();
		if(len>0)
			h = (int)(80*this.getResources().getDisplayMetrics().density);
		for (int i = 0; i < len; i++) {

			if(i%4==0)totalHeight += h;

		}

		ViewGroup.LayoutParams params = mGallery.getLayoutParams();

		params.height = totalHeight ;

		mGallery.setLayoutParams(params);


	}
	
	/**
	 * Does nothing unless context is an Activity, since only an Activity can receive the result in
	 * onActivityResult.
	 */
	private static void selectMediaByType(Context context, int requestCode,String contentType) {
		if (context instanceof Activity) {
			Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			innerIntent.setType(contentType);
			Intent wrapperIntent = Intent.createChooser(innerIntent, null);
			((Activity) context).startActivityForResult(wrapperIntent,
					requestCode);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ATTACH_IMAGE: {
				if (data != null) {
					Uri uri = data.getData();
					// A value of -1 means the picture has no media-store id, so it is decoded from
					// the URI instead of from the mini thumbnail.
					long Id = Set.getorigid(mContext, uri);
					Display display = getWindowManager().getDefaultDisplay(); 
					// Thumbnails are a quarter of the screen width, matching the four grid
					// columns.
					int w = display.getWidth()/4;
					// The URI is stored through Set first, and the returned ID is kept on the
					// Photo so a later delete can identify the row.
					String ID = Set.AddPictureUriWith(mContext, uri.toString());
					if(Id!=-1)
						mPhotos.add(new Photo(ImageProcess.CreateThumbWithout(MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(),Id, MediaStore.Images.Thumbnails.MINI_KIND, options),w,w),false,uri,ID));
					else{
						mPhotos.add(new Photo(ImageProcess.CreateFromUri(mContext,uri,options,w,w),false,uri,ID));
					}
					// The new Photo is appended at the end, so the requeried cursor has to list
					// the added picture last for grid positions to stay aligned with mPhotos.
					cursor=Set.GetPicturesCursor(mContext);
					mAdapter.changeCursor(cursor);
					setListViewHeightBasedOnChildren(mGallery);
					setNumberofPhotos(cursor.getCount());
					shouldreload = true;
				}
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * With no pictures, this hides the progress bar and shows the no-picture text and the add
	 * button. With more than 20, it shows the count text formatted with the number.
	 */
	private void setNumberofPhotos(int number){
		if(number<=0){
			bar.setVisibility(View.INVISIBLE);
			nopic.setVisibility(View.VISIBLE);
			mAdd.setVisibility(View.VISIBLE);
			count.setVisibility(View.GONE);
			state_add = true;
			setButtonVisibility(false);
		}else{
			nopic.setVisibility(View.INVISIBLE);
			count.setVisibility(View.GONE);
			if(number>20){
				count.setVisibility(View.VISIBLE);
				count.setText(String.format(getResources().getString(R.string.photos), number));
			}
		}
	}

	/**
	 * Toggles the tapped item's selection and keeps numofclick in step. Any selection swaps the
	 * add button for the delete button, and clearing the last selection swaps them back.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		click = (ImageView)view.findViewById(R.id.select);
		bank = (ImageView)view.findViewById(R.id.bank);
		if(!mPhotos.get(position).select){
			click.setVisibility(View.VISIBLE);
			bank.setImageResource(R.drawable.frame_pressed);
			mPhotos.get(position).select = true;
			numofclick++;
		}
		else{
			click.setVisibility(View.GONE);
			bank.setImageResource(R.drawable.frame_normal);
			mPhotos.get(position).select = false;
			numofclick--;
		}
		if(numofclick!=0)setButtonVisibility(true);
		else setButtonVisibility(false);
	}
	
	/**
	 * true shows delete and hides add, false does the reverse. The state flags skip a button that
	 * is already in the wanted state, so its animation runs only on a real change.
	 */
	private void setButtonVisibility(boolean v){
		if(v){
			if(state_add){
				this.mAdd.startAnimation(myAnimation1);
				this.mAdd.setVisibility(View.INVISIBLE);
				state_add = false;
			}
			if(!state_del){
				this.mDel.setVisibility(View.VISIBLE);
				this.mDel.startAnimation(myAnimation2);
				state_del = true;
			}
		}else{
			if(state_del){
				this.mDel.startAnimation(myAnimation1);
				this.mDel.setVisibility(View.INVISIBLE);
				state_del = false;
			}
			if(!state_add){
				this.mAdd.setVisibility(View.VISIBLE);
				this.mAdd.startAnimation(myAnimation2);
				state_add = true;
			}
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Frees each decoded thumbnail bitmap once the screen is destroyed.
		if(mPhotos!=null){
			for(int i=0;i<mPhotos.size();i++){
				if(mPhotos.get(i).bitmap!=null)
					mPhotos.get(i).bitmap.recycle();
			}
		}
		// Decoders is made by the loader, so it is still null within the loader's first 200 ms.
		// Threads are interrupted, not stopped: Android does not support Thread.stop.
		for(int i=0 ;Decoders!=null&&i<Decoders.size();i++){
			// Only running decoders are interrupted. Each checks isInterrupted between pictures,
			// so it stops after its current decode.
			if(Decoders.get(i).getState()==Thread.State.RUNNABLE)Decoders.get(i).interrupt();
		}
		// If the Loader is still in its initial sleep, this makes it return without loading
		// anything.
		loader.interrupt();
		if(cursor!=null&&!cursor.isClosed())cursor.close();
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				boolean finish = true;
				for(int i=0;i<mPhotos.size();i++)
					if(mPhotos.get(i).select){
						if(finish)finish = false;
						mPhotos.get(i).select = false;
					}
				if(finish){
					Intent intent = new Intent();
					intent.putExtra("reload", shouldreload);
					setResult(RESULT_OK, intent);
					finish();
				}
				else{
					handler.sendEmptyMessage(MAKEBITMAP);
					setButtonVisibility(false);
					numofclick = 0;
				}
				break;
			}
		}
		return false;
	}
	
	/**
	 * FINISH arrives once all decoders are done. It hides the progress bar and brings in the add
	 * button, unless a selection shows the delete button.
	 */
	private class MyHandler extends Handler{
		public MyHandler(Looper looper){
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MAKEBITMAP:
				mAdapter.notifyDataSetChanged();
				break;
			case FINISH:
				mAdapter.notifyDataSetChanged();
				bar.setVisibility(View.INVISIBLE);
				if(!state_del){
					mAdd.setVisibility(View.VISIBLE);
					mAdd.startAnimation(myAnimation2);
					state_add = true;
				}
				break;
			}
		}	
	}
	
	/**
	 * Deletes each selected picture through Set, then removes the deleted Photo records and
	 * requeries. If indexes 1, 4 and 6 are deleted, removal runs 6, 4, 1; removing 1 first would
	 * shift 4 and 6 to 3 and 5.
	 */
	private void deletePhotos(){
		ArrayList<Integer>dels = new ArrayList<Integer>();
		for(int i=0;i<mPhotos.size();i++)
			if(mPhotos.get(i).select){
				int k = Set.DeletePicture(mContext,mPhotos.get(i).uri,mPhotos.get(i).Id);
				// A count above zero means the delete took effect.
				if(k>0){
					dels.add(Integer.valueOf(i));
					mPhotos.get(i).select = false;
				}
			}
		// remove from the highest index down so earlier indexes stay valid
		Comparator<Integer> comparator = Collections.reverseOrder();
		Collections.sort(dels,comparator);
		for(int i = 0;i<dels.size();i++){
			int k = dels.get(i);
			mPhotos.remove(k);
			Log.d("wallpapers","remove "+k);
		}
		// entries that failed stay selected and counted
		numofclick -= dels.size();
        cursor=Set.GetPicturesCursor(mContext);
        if(cursor.getCount()==0)nopic.setVisibility(View.VISIBLE);
		mAdapter.changeCursor(cursor);
		setListViewHeightBasedOnChildren(mGallery);
		setNumberofPhotos(cursor.getCount());
		shouldreload = true;
	}

	/**
	 * Binds each cursor row to the Photo at the same position, showing its thumbnail only once
	 * decoded and drawing its selection frame.
	 */
	class GalleryAdapter extends ResourceCursorAdapter {
		
		private ImageView mImage;
		private int no;
		private ImageView mSelect;

		public GalleryAdapter(Context context, int layout, Cursor c) {
			super(context, layout, c);

		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public void bindView(View view, Context context,Cursor cursor) {
			// The cursor position is the grid index into mPhotos.
			no = cursor.getPosition();
			mImage = (ImageView) view.findViewById(R.id.image);
			mImage.setVisibility(View.GONE);
			bank = (ImageView)view.findViewById(R.id.bank);
			mSelect = (ImageView)view.findViewById(R.id.select);
			// Rows past the end of mPhotos are left with their image hidden.
			if(mPhotos!=null&&no<mPhotos.size()){
				if(mPhotos.get(no).bitmap!=null){
					mImage.setImageBitmap(mPhotos.get(no).bitmap);
					mImage.setVisibility(View.VISIBLE);
				}
				if(mPhotos.get(no).select){
					mSelect.setVisibility(View.VISIBLE);
					bank.setImageResource(R.drawable.frame_pressed);
				}
				else{
					mSelect.setVisibility(View.GONE);
					bank.setImageResource(R.drawable.frame_normal);
				}
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return super.newView(context, cursor, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return super.getView(position, convertView, parent);
		}
	}
	
	
	/**
	 * Decodes thumbnails for the photos at its assigned indexes. It keeps the photos themselves, so
	 * a delete that shifts the shared list leaves each thumbnail on its own photo. id is its slot
	 * in checkfinish.
	 */
	class Decoder extends Thread{
		private int id,w,h;
		private ArrayList<Photo>mPhotos;
		/**
		 * Set only on the last decoder, which alone posts a grid refresh after each picture.
		 */
		private boolean end;
		private Handler handler;
		
		public void setEnd(boolean isEnd){
			this.end = isEnd;
		}
		public Decoder(int id,int w,int h,ArrayList<Photo>mPhotos,Handler hd){
			this.id = id;
			this.assigned = new ArrayList<Photo>();
			this.w = w;
			this.h = h;
			this.handler = hd;
			this.mPhotos = mPhotos;
		}
		
		public void add(int index){
			this.assigned.add(mPhotos.get(index));
		}
		
		private ArrayList<Photo> assigned;
		@Override
		public void run() {
			// Stops between pictures once interrupted; a picture already being decoded is finished
			// first.
			for(int i=0;i<assigned.size()&&!isInterrupted();i++){
				// As in onActivityResult, -1 selects decoding straight from the URI.
				long Id = Set.getorigid(mContext,assigned.get(i).uri);
				if(Id!=-1)
					assigned.get(i).bitmap = ImageProcess.CreateThumbWithout(MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), Id, MediaStore.Images.Thumbnails.MINI_KIND, options), w, h);
				else assigned.get(i).bitmap = ImageProcess.CreateFromUri(mContext, assigned.get(i).uri, options, w, h);
				if(end)handler.sendEmptyMessage(MAKEBITMAP);
			}
			// the last decoder to finish reports completion
			synchronized(checkfinish){
				// A sum equal to the array length means every decoder has set its flag, so only
				// the last one to enter this block posts FINISH.
				checkfinish[id] = 1;
				int sum = 0;
				for(int i=0;i<checkfinish.length;i++)
					sum +=checkfinish[i];
				if(sum==checkfinish.length)handler.sendEmptyMessage(FINISH);
				checkfinish.notifyAll();
			}
		}
	}

	
	/**
	 * Runs once per screen: it waits 200 ms, gives each placeholder its URI and id by position,
	 * and then starts the decoders.
	 */
	class Loader extends Thread {
		public void run(){
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// interrupted by onDestroy: the screen is gone, so nothing is loaded
				return;
			}
			Display display = getWindowManager().getDefaultDisplay(); 
			int w = display.getWidth()/4;
			ArrayList<PicInfo>pics = Set.GetPicturesPicInfo(mContext);
			// Shared by every decoder and by onActivityResult: RGB_565 without dithering.
			options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPreferredConfig=Bitmap.Config.RGB_565;
			Decoders = new ArrayList<Decoder>();
			int allofuri = pics.size();
			MobclickAgent.onEvent(mContext, "pictures", ""+allofuri);
			// pics is taken to be in the same order as, and no longer than, the placeholder list
			// built from the cursor in onCreate.
			for(int i=0;i<allofuri;i++){
				mPhotos.get(i).uri = pics.get(i).uri;
				mPhotos.get(i).Id = pics.get(i).id;
			}
			// At most four decoders. With 10 pictures there are 4: decoder 0 takes pictures 0, 4
			// and 8, decoder 1 takes 1, 5 and 9, and decoders 2 and 3 take two each. With 3
			// pictures there are 3 decoders, and with 0 there are none.
			if(allofuri/ALLOFDECODERS>0)allofuri = ALLOFDECODERS;
			checkfinish = new byte[allofuri];
			for(int i=0;i<allofuri;i++){
				Decoders.add(new Decoder(i,w, w, mPhotos, handler));
				checkfinish[i] = 0;
			}
			// allofuri held the decoder count above; it is reset to the picture count for
			// assignment.
			allofuri = pics.size();
			for(int i=0;i<allofuri;i++){
				Decoders.get(i%ALLOFDECODERS).add(i);
			}
			// Every index is assigned before any thread starts, because run reads its list without
			// locking.
			for(int i=0;i<Decoders.size();i++){
				// Only the last decoder posts per-picture refreshes.
				if(i==Decoders.size()-1)Decoders.get(i).setEnd(true);
				Decoders.get(i).start();
			}
		}
	}
	
	/**
	 * One grid entry: its URI, its decoded thumbnail (null until decoded), its selection flag and
	 * the ID string Set uses to delete it.
	 */
	private class Photo{
		Uri uri;
		Bitmap bitmap;
		boolean select;
		String Id;
		public Photo(Bitmap bitmap,boolean select,Uri uri,String Id){
			this.bitmap=bitmap;
			this.select=select;
			this.uri =uri;
			this.Id=Id;
		}
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.add:
			selectMediaByType(AllImages.this, AllImages.REQUEST_CODE_ATTACH_IMAGE,
					"image/*");
			break;
		case R.id.del:
			deletePhotos();
			setButtonVisibility(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
