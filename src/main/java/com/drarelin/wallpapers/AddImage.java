/*
 * Receives images shared to the app through a single or multiple send intent, collects their URI
 * strings and shows a preview collage before the user confirms. onCreate gathers the URIs and
 * wires the views, then starts a Loader thread that sizes the collage from the display and builds
 * it with MakeBitmaps. The Loader stores the result in bm and posts MAKEBITMAP to a handler on the
 * main looper, which hides the progress bar and shows the image. Confirming stores every URI and
 * broadcasts a reload request, while cancelling just closes the screen.
 */
package com.drarelin.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddImage extends Activity implements View.OnClickListener{

	private RelativeLayout mLayout;
	private ImageView mPhotos;
	private TextView Info;
	private Button mOk,mCancel;
	private MyHandler handler;
	private ArrayList<String> mList;
	private ProgressBar mBar;
	private Bitmap bm;
	/**
	 * Tile rectangles and bitmaps for the collage, rebuilt on each MakeBitmaps call, with one
	 * extra slot for the "more" tile when there are over nine images.
	 */
	private MixInfo[] Minfo;
	private static final int MAKEBITMAP=0x00;
	private Pattern pattern=Pattern.compile("images");
	private Matcher matcher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		String action=intent.getAction();
		Bundle extras=intent.getExtras();
		mList=new ArrayList<String>();
		// A single shared URI is added without the CheckType filter, while multi-share URIs are
		// kept only if they contain "images".
		if(action.equals(Intent.ACTION_SEND))
		{
			Uri uri=(Uri) extras.getParcelable(Intent.EXTRA_STREAM);
			mList.add(uri.toString());
		}
		else if(action.equals(Intent.ACTION_SEND_MULTIPLE))
		{
			ArrayList<Parcelable> uris=extras.getParcelableArrayList(Intent.EXTRA_STREAM);
			for(int i=0;i<uris.size();i++)
			{
				if(CheckType(uris.get(i).toString()))
				{
					mList.add(uris.get(i).toString());
				}
				
			}
		}
		else
		{
			finish();
		}
		setContentView(R.layout.view_one_image);
		mLayout=(RelativeLayout)findViewById(R.id.layout);
		mBar=(ProgressBar)findViewById(R.id.progress_large);
		Info=(TextView)findViewById(R.id.info);
		// The count text is set only when more than one image was shared.
		if(mList.size()>1)
		{
			Info.setText(String.format(getResources().getString(R.string.photos2), mList.size()));		
		}
		setProgressBarVisibility(true);
		
		Looper mLooper=this.getMainLooper();
		handler=new MyHandler(mLooper);
		mPhotos=(ImageView)this.findViewById(R.id.photo);
		mOk=(Button)findViewById(R.id.btn1);
		mOk.setOnClickListener(this);
		mCancel=(Button)findViewById(R.id.btn2);
		mCancel.setOnClickListener(this);
		
		Thread thread=new Loader();
		thread.start();
	}
	public void onDestroy()
	{
		super.onDestroy();
		if(bm!=null)
			bm.recycle();
	}
	// Arranges up to nine thumbnails (plus a "more" tile) in rows and mixes them into one bitmap
	private Bitmap MakeBitmaps(ArrayList<String> list,int width,int heigth)
	{
		BitmapFactory.Options options=new BitmapFactory.Options();
		
		boolean more=false;
		
		options.inDither=false;					        //no dithering
		options.inPreferredConfig=Bitmap.Config.RGB_565;	//16-bit pixel format
		
		
		int num = list.size();
		int rows=1,columns=1,rest1=0;
		int columns1=1,rows1=1,rest3=0;
		
		if(num>9)
		{
			num=9;
			more=true;
		}
		
		// Math.random() is below 1, so the cast gives 0, columns1 starts at 2 and rows1 starts at
		// 3.
		int random=(int)Math.random();
		random=2+random;
		
		int random2=5-random;
		columns1=random;
		rows1=random2;
		
		columns=num/columns1;
		rest1=num%columns1;
		rows=num/rows1;
		rest3=num%rows1;
		// Example with num=5: columns=2, rest1=1, rows=1, rest3=2. Both totals are under 4 and
		// both remainders are nonzero, so the else branch runs. The distances |1-2| and |2-3| are
		// equal, so columns1 becomes 3.
		if(((rest1==0)?0:1)+columns<4&&((rest3==0)?0:1)+rows<4)
		{
			if(rest1==0||rest3==0)
			{
				if(rest1==0&&rest3==0)
				{
					if(columns1<=rows1)
					{
						columns1=rows1;
					}
				}
				else if(rest1!=0)
				{
					columns1=rows1;
				}
			}
			else
			{
				if(Math.abs(rest1-columns1)>Math.abs(rest3-rows1))
				{
					columns1=rows1;
				}
				else if(Math.abs(rest1-columns1)==Math.abs(rest3-rows1))
				{
					columns1=3;
					
				}
				
			}
			
		}
		else
		{
			// Example with num=9: columns=4 with rest1=1 gives 5 rows of two, which is over 3, so
			// columns1 takes rows1 (3), giving a 3x3 grid.
			if(((rest1==0)?0:1)+columns>3)
			{
				columns1=rows1;
			}
			
		}
		rest1=num%columns1;
		
		// When num is not a multiple of columns1, a random row spl gets the short count. If that
		// row lacks two or more tiles, a second random row spr gives it one. For 7 images in 3
		// columns this gives rows of 3,2,2, or 3,3,1 when spl equals spr, and the row counts still
		// add up to num.
		int c1=columns1-rest1;
		int c2=0;
		int rows2=num/columns1+(rest1==0?0:1);
		Integer[] columnList=new Integer[rows2];
		int spl=-1;
		int spr=-1;
			if(rest1!=0)
			{
				spl=(int)(Math.random()*(rows2));
				if((c1)>1)
				{
					spr=(int)(Math.random()*(rows2));
					c2=1;
				}
				
			}
		for(int i=0;i<rows2;i++)
		{
			
			if(i!=spl&&i!=spr)	
			{
				columnList[i]=columns1;
			}
			else
			{
				if(spl==spr)
				{
					columnList[i]=rest1;
				}
				else
				{
					if(i==spl)
					{
						columnList[i]=rest1+c2;
					}
					if(i==spr)
					{
						columnList[i]=columns1-c2;
					}
				}
					
			}
		}
		
		if(!more)
		{
			Minfo=new MixInfo[num];
		}
		else
		{
			Minfo=new MixInfo[10];
		}
		for(int i=0;i<Minfo.length;i++)
		{
			Minfo[i]=new MixInfo();
		}
		int k=-1;
		for(int j=0;j<rows2;j++)
		{
			int a=columnList[j];
			for(int i=0;i<a;i++)
			{
				k=k+1;
				// Each of the rows2 rows and a rows are left 1-pixel gaps. For example, a height
				// of 400 with 3 rows gives (400-2)/3=132, so the tops are 0, 133 and 266.
				Minfo[k].height=(heigth-rows2+1)/rows2;
				Minfo[k].width=(width-a+1)/a;
				Minfo[k].left=i*(Minfo[k].width+1);
				Minfo[k].top=j*(Minfo[k].height+1);
				// A media store id gives a ready mini thumbnail. Otherwise the image is decoded
				// from the URI and sized to the tile.
				long id=Set.getorigid(this, Uri.parse(list.get(k)));
				if(id!=-1)
				{
					Minfo[k].bitmap=MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, options);
				}
				else
				{
					Minfo[k].bitmap=ImageProcess.CreateFromUri(this, Uri.parse(list.get(k)), options, Minfo[k].width, Minfo[k].height);
				}
				// The "more" tile is given the same rectangle as the ninth thumbnail.
				if(more&&k==8)
				{
					k=k+1;
					Minfo[k].height=(heigth-rows2+1)/rows2;
					Minfo[k].width=(width-a+1)/a;
					Minfo[k].left=i*(Minfo[k].width+1);
					Minfo[k].top=j*(Minfo[k].height+1);
					Minfo[k].bitmap=ImageProcess.CreateFromRes(getResources(), R.drawable.more, options);
				}
			}
			
		}
		
		return ImageProcess.MixImage(Minfo, width, heigth, true);
		
		
	}
	private class MyHandler extends Handler
	{
		public MyHandler(Looper looper)
		{
			super(looper);
		}
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MAKEBITMAP:
				// The view is updated only if the Loader produced a bitmap.
				if(bm!=null)
				{
					mBar.setVisibility(View.GONE);
					mLayout.setBackgroundColor(Color.WHITE);
					mPhotos.setImageBitmap(bm);
				}
				break;
			}
		}
	}
	class Loader extends Thread{
		public void run(){
			Display display=getWindowManager().getDefaultDisplay();
			int width=display.getWidth();
			int height=display.getHeight();
			boolean state;
			// In portrait the collage is two thirds of the width tall, and in landscape it is two
			// thirds of the height tall.
			if(display.getWidth()<display.getHeight())
				state=true;
			else
				state=false;
			if(state)
				bm=MakeBitmaps(mList,width,width*2/3);
			else
				bm=MakeBitmaps(mList,width,height*2/3);
			// bm is assigned on this thread, and the message lets the main-looper handler show it.
			handler.sendEmptyMessage(MAKEBITMAP);
		}
	}
	public void onClick(View view)
	{
		int vid=view.getId();
		switch(vid)
		{
		case R.id.btn1:
			SaveUri();
			break;
		case R.id.btn2:
			finish();
			break;
		default:
			break;
		}
	}
	private void SaveUri()
	{
		for(int i=0;i<mList.size();i++)
			Set.AddPictureUri(this, mList.get(i));
		// After saving, the broadcast with reload=true tells the receiver of Server.SET_TIME to
		// pick up the new pictures.
		Intent intent=new Intent(Server.SET_TIME);
		intent.putExtra("reload", true);
	    sendBroadcast(intent);
		finish();
	}
	private boolean CheckType(String string)
	{
		// find() matches "images" anywhere in the URI string, not only the whole string.
		matcher=pattern.matcher(string);
		return matcher.find();
		
	}
}
