/*
 * Keeps tab fragments in one container and shows one at a time using hide and show, so hidden
 * fragments stay added. The first fragment added becomes current and visible, and later ones are
 * added hidden. switchFragment hides the current one and shows the target in one transaction.
 */
package com.ab.userApp.fragments.share;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ab.base.BaseFragment;

import java.util.ArrayList;

class TabController {
	FragmentManager mFm;

	ArrayList<BaseFragment> mFragments;

	/**
	 * -1 means no fragment has been added yet.
	 */
	int mCurrentFragmentIndex = -1;

	int mContainerId;

	public TabController(FragmentManager fm, int layoutId) {
		mFm = fm;
		mContainerId = layoutId;

		mFragments = new ArrayList<BaseFragment>();

	}

	public void addFragment(BaseFragment fragment) {

		mFragments.add(fragment);

		FragmentTransaction transaction = mFm.beginTransaction();

		transaction.add(mContainerId, fragment);

		// Only the first fragment stays visible; every later one is hidden in the same transaction
		// that adds it.
		if (mCurrentFragmentIndex == -1) {
			mCurrentFragmentIndex = 0;
		} else {
			transaction.hide(fragment);
		}

		transaction.commit();
	}

	public void switchFragment(int index) {
		// Choosing the current index does nothing; any other index must be within the added
		// fragments.
		if (mCurrentFragmentIndex == index) {
			return;
		}

		FragmentTransaction transaction = mFm.beginTransaction();

		if (mCurrentFragmentIndex != -1) {
			transaction.hide(mFragments.get(mCurrentFragmentIndex));
		}

		mCurrentFragmentIndex = index;

		transaction.show(mFragments.get(index));

		transaction.commit();
	}

	public int getFragmentCount() {
		return mFragments.size();
	}

}
