/*
 * Base for tab fragments that work on one selected area. It keeps the area list and the selected
 * id, puts a title-bar view that toggles a popup list of areas, and reports user choices to
 * subclasses through onAreaSelected. callGetAreaList fetches the areas and keeps or resets the
 * selection: the first area when there is none or the old one has vanished, and null when the list
 * is empty. It then updates the title and the adapter and runs an optional callback. When a
 * callback is given, the selection change made there does not call onAreaSelected. The popup is
 * built once, sized from the app dimensions, and reloads the areas each time it opens.
 */
package com.ab.userApp.fragments.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.fragment.DefaultTabFragment;
import com.ab.jsonEntity.Rsp_Area;
import com.ab.rest.RestCallBack;
import com.ab.userApp.App;
import com.ab.userApp.restfulServices.AreaService;
import com.ab.util.DimensionUtil;
import com.ab.util.InflaterUtil;
import com.ab.view.autoListView.AutoListAdapter;
import com.ab.view.autoListView.AutoListView;
import com.ab.view.autoListView.OnItemClickListener;
import com.ab.view.titleBar.DefaultTitleBar;
import com.elvinia.abuserclient.R;

import java.util.ArrayList;

import retrofit2.Call;

public abstract class DefaultPopUpChooseAreaTabFragment extends DefaultTabFragment implements OnItemClickListener
{
	View.OnClickListener mTitleBarClickListener;
	/**
	 * Null means no area is selected; subclasses read it to decide what to load.
	 */
	String mSelectedAreaId;
	ArrayList<Rsp_Area> mAreaList = new ArrayList<>();
	TextView mTitleBarTextView;
	PopupWindow mAreaPopupWindow;
	AutoListAdapter mChooseAreaListAdapter;
	View mTitleBarView;
	/**
	 * Forces an area fetch on the first visible resume, even if areas are already present.
	 */
	boolean mFirstCreate = true;

	public DefaultPopUpChooseAreaTabFragment(int id, String title)
	{
		super(id, title);
	}

	/**
	 * The title-bar view and its listener are built once and reused each time the title bar is set
	 * up again.
	 */
	@Override
	public final void onInitTitleBar(final DefaultTitleBar titleBar)
	{
		if (mTitleBarView == null)
		{
			mTitleBarView = InflaterUtil.inflate(getContext(), R.layout.title_bar_left_popup_choose_area);
			mTitleBarTextView = mTitleBarView.findViewById(R.id.title_bar_left_popup_choose_area_tv);

			mTitleBarClickListener = new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					popUpOrDismissChooseAreaWindow(titleBar);
				}
			};
		}
		titleBar.setCustomizedLeftView(mTitleBarView);
		titleBar.setLeftOnClickListener(mTitleBarClickListener);
	}

	protected abstract void onAreaSelected(Rsp_Area area);

	/**
	 * Built lazily once, so only the sizes from the first call take effect.
	 */
	protected void initPopUpWindow(int width, int height)
	{
		if (mAreaPopupWindow != null)
		{
			return;
		}
		View view = InflaterUtil.inflate(getContext(), R.layout.popup_choose_area);
		// Tapping the dimmed background outside the list closes the popup.
		view.findViewById(R.id.popup_choose_area_background).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mAreaPopupWindow.dismiss();
			}
		});
		AutoListView autoListView = view.findViewById(R.id.popup_choose_area_listView);
		autoListView.setMinHeight(DimensionUtil.dipToPix(getContext(), 50.0F));
		mChooseAreaListAdapter = new AutoListAdapter()
		{

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				if (convertView == null)
				{
					convertView = InflaterUtil.inflate(DefaultPopUpChooseAreaTabFragment.this.getContext(), R.layout.list_item_popup_choose_area);
				}
				Rsp_Area area = mAreaList.get(position);
				TextView mTextViewAreaName = convertView.findViewById(R.id.list_item_popup_choose_area_tv);
				mTextViewAreaName.setText(area.getName());
				// Marks the row of the current area as selected.
				boolean selected = mSelectedAreaId != null && mSelectedAreaId.equals(area.getId());
				convertView.setSelected(selected);
				return convertView;
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public Object getItem(int position)
			{
				// Returns the position, not the area; code that needs the area reads mAreaList.
				return position;
			}

			@Override
			public int getCount()
			{
				return mAreaList.size();
			}
		};

		autoListView.setAdapter(mChooseAreaListAdapter);
		autoListView.setOnItemClickListener(this);
		mAreaPopupWindow = new PopupWindow(view, width, height);
		mAreaPopupWindow.setAnimationStyle(R.style.animation_style_area_popup);
	}

	protected void selectArea(int position)
	{
		selectArea(position, true);
	}

	/**
	 * Does nothing when the area is already selected. With needCallBack false it still updates the
	 * id, the list and the title, but skips onAreaSelected.
	 */
	protected void selectArea(int position, boolean needCallBack)
	{
		Rsp_Area area = mAreaList.get(position);
		final String areaId = area.getId();
		if (mSelectedAreaId == null || !mSelectedAreaId.equals(areaId))
		{
			mSelectedAreaId = areaId;
			if (mChooseAreaListAdapter != null)
			{
				mChooseAreaListAdapter.notifyDataSetChanged();
			}
			if (mTitleBarTextView != null)
			{
				mTitleBarTextView.setText(area.getName());
			}

			if (needCallBack)
			{
				onAreaSelected(area);
			}
		}
	}

	protected void callGetAreaList()
	{
		callGetAreaList(null);
	}

	protected void callGetAreaList(final Runnable updateAreaCallBack)
	{

		callRest(AreaService.class, new RestCallBack<AreaService, ArrayList<Rsp_Area>>()
		{

			@Override
			public void onSuccess(ArrayList<Rsp_Area> t)
			{
				mAreaList.clear();
				mAreaList.addAll(t);
				if (mChooseAreaListAdapter != null)
				{
					mChooseAreaListAdapter.notifyDataSetChanged();
				}
				// For example, with no selection and three areas, area 0 is selected.
				// onAreaSelected fires only when no callback was passed.
				if (mSelectedAreaId == null && mAreaList.size() > 0)
				{
					selectArea(0, updateAreaCallBack == null);
				}
				Rsp_Area selectedArea = null;
				// If the stored id is no longer in the fetched list, the selection falls back to
				// index 0.
				if (mSelectedAreaId != null && mAreaList.size() > 0)
				{
					for (Rsp_Area area : mAreaList)
					{
						if (area.getId().equals(mSelectedAreaId))
						{
							selectedArea = area;
							break;
						}
					}
					if (selectedArea == null)
					{
						selectArea(0, updateAreaCallBack == null);
						selectedArea = mAreaList.get(0);
					}
				}
				if (selectedArea != null)
				{
					if (mTitleBarTextView != null)
					{
						mTitleBarTextView.setText(selectedArea.getName());
					}
				}
				else
				{
					// With an empty area list, the selection is cleared and a placeholder title is shown.
					mSelectedAreaId = null;
					if (mTitleBarTextView != null)
					{
						mTitleBarTextView.setText("切换区域");
					}
				}
				if (updateAreaCallBack != null)
				{
					updateAreaCallBack.run();
				}
			}

			@Override
			public Call<ArrayList<Rsp_Area>> createCall(AreaService api)
			{
				return api.getAreaList(false);
			}

			// The callback also runs on failure, so a caller waiting on it, such as a refresh
			// spinner, still continues.
			@Override
			public void onError(String msg)
			{
				super.onError(msg);
				if (updateAreaCallBack != null)
				{
					updateAreaCallBack.run();
				}
			}
		});
	}

	protected void popUpOrDismissChooseAreaWindow(View anchor)
	{
		if (mAreaPopupWindow != null && mAreaPopupWindow.isShowing())
		{
			mAreaPopupWindow.dismiss();
		}
		else
		{
			// The popup fills the app below the anchor; for example, an app height of 1920 and an
			// anchor height of 120 give 1800.
			int popHeight = App.getInstance().getAppHeight() - anchor.getHeight();
			initPopUpWindow(App.getInstance().getAppWidth(), popHeight);
			mAreaPopupWindow.showAsDropDown(anchor);
			// Fetched without a callback, so a selection reset here notifies the subclass.
			callGetAreaList();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		selectArea(position);
		// The popup closes after every pick, including a pick of the area already selected.
		mAreaPopupWindow.dismiss();
	}

	@Override
	public void onVisibleResume()
	{
		super.onVisibleResume();
		// Refetches on later resumes only when no areas were loaded.
		if (mFirstCreate || mAreaList.isEmpty())
		{
			mFirstCreate = false;
			callGetAreaList();
		}
	}
}
