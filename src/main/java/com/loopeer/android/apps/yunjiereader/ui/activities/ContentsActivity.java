/*
 * Shows a book's table of contents, bookmarks and highlights as three swipeable pages tied to a
 * segmented radio group, with a header that shows the item count of the selected page. onCreate
 * picks the theme from the reader's colour profile and captures the TOC tree before any layout is
 * built, then puts the three fragments into the list that backs the pager. A page change checks
 * the matching radio button, and each check moves the pager and refreshes the header, so the two
 * stay in step in both directions. The highlight fragment reports deletions and its loaded count
 * through ItemDeleteLister, and the header changes only while the highlight page is showing.
 */
package com.loopeer.android.apps.yunjiereader.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.loopeer.android.apps.yunjiereader.lister.ItemDeleteLister;
import com.loopeer.android.apps.yunjiereader.ui.fragments.BookHighLightFragment;
import com.loopeer.android.apps.yunjiereader.ui.fragments.BookmarksFragment;
import com.loopeer.android.apps.yunjiereader.ui.fragments.TOCFragment;
import com.loopeer.android.apps.yunjiereader.utilities.BaseFragmentAdapter;
import com.loopeer.android.apps.yunjiereader.utilities.MyFragmentPagerAdapter;
import com.loopeer.android.apps.yunjiereader.utilities.UiUtilities;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.OrientationUtil;
import org.geometerplus.android.fbreader.R;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.ui.android.library.UncaughtExceptionHandler;

public class ContentsActivity extends BaseReaderActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener,ItemDeleteLister {
    private RadioGroup mSegmented;
    private ViewPager mViewPager;
    private TextView content_title_text;
    private BaseFragmentAdapter mPagerAdapter;

    /**
     * Table-of-contents tree of the open book. It stays null when there is no reader instance or
     * model, and the catalog count is then 0.
     */
    private TOCTree root;

    private TOCFragment tocFragment;
    private BookmarksFragment bookmarksFragment;
    private BookHighLightFragment bookHighLightFragment;
    /**
     * The order here fixes the page indices: 0 is the catalog, 1 the bookmarks and 2 the
     * highlights. onPageSelected, onCheckedChanged and the delete callbacks all depend on these
     * indices.
     */
    private List<Fragment> fragmentList =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is chosen before super.onCreate and setContentView so the layout is inflated
        // with it. Any profile name other than the two checked keeps the manifest theme.
        FBReaderApp fbReader = (FBReaderApp)FBReaderApp.Instance();
        if (fbReader != null){
            if ("defaultLight".equals(fbReader.ViewOptions.ColorProfileName.getValue())){
                this.setTheme(R.style.Theme_Reader);
            }else if ("defaultDark".equals(fbReader.ViewOptions.ColorProfileName.getValue())){
                this.setTheme(R.style.Theme_Reader_Night);
            }
            if (null != fbReader.Model) {
                root = fbReader.Model.TOCTree;
            }
        }

        // This must run before setContentView, so it is called ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题栏
        super.onCreate(savedInstanceState);
        // Replaces the default handler for every thread in the process, not just this activity.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(this));
        setContentView(R.layout.activity_contents);

        mSegmented = (RadioGroup) UiUtilities.getView(this, R.id.segmented_contents);
        mViewPager = (ViewPager) UiUtilities.getView(this, R.id.viewpager);
        content_title_text = (TextView) UiUtilities.getView(this, R.id.content_title_text);
        UiUtilities.getView(this, R.id.btn_contents_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 finish();
                // Called right after finish so the slide animation applies to this exit.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        tocFragment = TOCFragment.createCatalogFragment();
         // The bookmark and highlight fragments both get arguments built from the launching
         // intent.
         bookmarksFragment = BookmarksFragment
                .createBookmarkFragment( intentToFragmentArguments(getIntent()));
        bookHighLightFragment=BookHighLightFragment
                .createBookmarkFragment( intentToFragmentArguments(getIntent()));

        fragmentList.add(tocFragment);
        fragmentList.add(bookmarksFragment);
        fragmentList.add(bookHighLightFragment);

        mPagerAdapter = new BaseFragmentAdapter(getSupportFragmentManager(),fragmentList,null);
        // Removing the listener before adding it keeps this activity registered only once.
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(mPagerAdapter);
        // Converts 4dp to pixels; at a density of 2.0 this gives an 8px gap between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mViewPager.setPageMargin(pageMargin);

        mSegmented.setOnCheckedChangeListener(this);
        // The check-change listener is already set, so this fires onCheckedChanged, which shows
        // page 0 and the chapter count. Reversing these two lines would leave the header empty.
        mSegmented.check(R.id.radio_contents_catalog);
        bookHighLightFragment.setItemDeleteLister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The orientation is reapplied from the launching intent on each start.
        OrientationUtil.setOrientation(this, getIntent());
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checking the button runs onCheckedChanged, which asks for the page already shown and
        // refreshes the header. Positions outside 0–2 are ignored.
        switch (position) {
            case 0:
                mSegmented.check(R.id.radio_contents_catalog); break;
            case 1:
                mSegmented.check(R.id.radio_contents_bookmark); break;
            case 2:
                mSegmented.check(R.id.radio_contents_bookhighlight);break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The header reads "共N章" (N chapters) for the catalog and "共N条" (N entries) otherwise; a
        // tree reporting 12 gives "共12章".
        if (checkedId==R.id.radio_contents_catalog) {
            mViewPager.setCurrentItem(0);
            int num=getAdapterCount();
            content_title_text.setText("共"+num+"章");
        } else if (checkedId==R.id.radio_contents_bookmark) {
            mViewPager.setCurrentItem(1);
            int num=bookmarksFragment.getAdapterCount();
            content_title_text.setText("共"+num+"条");
        }else if (checkedId==R.id.radio_contents_bookhighlight){
            mViewPager.setCurrentItem(2);
            int num=bookHighLightFragment.getAdapterCount();
            content_title_text.setText("共"+num+"条");
        }
    }

    /**
     * Maps positions 0–2 to the three fragment fields and returns null for any other position.
     */
    private class ContentsPagerAdapter extends MyFragmentPagerAdapter {

        private ContentsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return tocFragment;
                case 1:
                    return bookmarksFragment;
                case 2:
                    return bookHighLightFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

    }

    @Override
    public void OnItemDelete() {
        // The count is only shown while the highlight page is current. Otherwise the header keeps
        // the other page's count until the highlight tab is checked again, which rereads it.
        if(mViewPager.getCurrentItem()==2){
            int num=bookHighLightFragment.getAdapterCount();
            content_title_text.setText("共"+num+"条");
        }
    }

    @Override
    public void OnListViewInited(int count) {
        // Uses the count the fragment passes in rather than reading it from its adapter.
        if(mViewPager.getCurrentItem()==2){//高亮
            content_title_text.setText("共"+count+"条");
        }
    }

    public int getAdapterCount() {
        // Returns the size the TOC tree reports, or 0 when no book model was loaded.
        return root != null ? root.getSize() : 0;
    }

}
