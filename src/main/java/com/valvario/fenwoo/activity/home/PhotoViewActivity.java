/*
 * Shows a swipeable, zoomable gallery of images whose URLs arrive in the launching Intent's extras
 * under "LoanDatum", and opens it at the index given by "currentPos". onCreate hands the URL list
 * to SamplePagerAdapter, which creates one PhotoView per page when the pager asks for it, starts
 * an asynchronous load into it through the shared ImageLoader, and removes the view when the pager
 * discards that page. onResume and onPause bracket the visible period with matching analytics
 * start and end events.
 */
package com.valvario.fenwoo.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * @category 证件浏览
 */
public class PhotoViewActivity extends ParentActivity
{
    /*********************
     * 展示图片--ViewPager
     *********************/
    private ViewPager mViewPager;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_photo);
        // The cast requires the layout's vp_photo view to be a HackyViewPager, even though the
        // field only needs the ViewPager type.
        mViewPager = (HackyViewPager) findViewById(R.id.vp_photo);
        //获取传递过来数据源
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A missing "currentPos" falls back to 0, the first image.
        int mCurrentPos = bundle.getInt("currentPos", 0);
        List<String> mImagesUrl = bundle.getStringArrayList("LoanDatum");
        //获取ViewPage数据适配器
        mViewPager.setAdapter(new SamplePagerAdapter(mImagesUrl));
        // This must come after setAdapter, because the pager needs the adapter's count before it
        // can move to a page.
        mViewPager.setCurrentItem(mCurrentPos);
    }
    
    @Override
    protected void onResume()
    {
        //MobClick 统计 页面跳转
        MobclickAgent.onPageStart("证件浏览页面");
        super.onResume();
    }
    
    @Override
    protected void onPause()
    {
        MobclickAgent.onPageEnd("证件浏览页面");
        super.onPause();
    }
    
    /****************************
     * ViewPage图片适配器
     ****************************/
    static class SamplePagerAdapter extends PagerAdapter
    {
        /***********************************
         * 单例来加载图片
         ***********************************/
        private ImageLoader mImageLoader = null;
        
        //UIL 显示图片
        private List<String> mImgUrls = null;
        
        public SamplePagerAdapter(List<String> sImgUrls)
        {
            // A null list is replaced by an empty one, so getCount returns 0 and the pager shows
            // no pages instead of failing.
            this.mImgUrls = sImgUrls;
            if (mImgUrls == null)
            {
                mImgUrls = new ArrayList<String>();
            }
            mImageLoader = ImageLoader.getInstance();
        }
        
        @Override
        public int getCount()
        {
            
            return mImgUrls.size();
        }
        
        @Override
        public View instantiateItem(ViewGroup container, int position)
        {
            // Views are not reused: every instantiation builds a fresh PhotoView, and destroyItem
            // drops it from the container.
            PhotoView photoView = new PhotoView(container.getContext());
            // The same placeholder covers both loading and an empty URI. Images are cached on disk
            // only, and RGB_565 uses 2 bytes per pixel instead of 4.
            DisplayImageOptions option = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.home_banner_none) //设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.home_banner_none) //设置图片Uri为空或是错误的时候显示的图片
                    .cacheInMemory(false) //设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)//设置图片的缩放方式
                    .build();
            
            // The load is asynchronous, so the placeholder is shown until the bitmap arrives.
            mImageLoader.displayImage(mImgUrls.get(position), photoView, option);
            // Now just add PhotoView to ViewPager and return it
            //容器大小--照片大小
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            
            // The returned view doubles as the page key: isViewFromObject compares by identity,
            // and destroyItem casts it back to a View.
            return photoView;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    }
    
}
