/*
 * Filters a list to follow the text of an EditText. Each edit cancels any running filter task and,
 * when search mode begins, copies the full list into mOriginalList. The subclass's onSearchCompare
 * then runs over a snapshot of that copy on an AsyncTask thread. mShowingData is the caller's list
 * and is changed in place: it is emptied while a search runs, refilled with the matches in
 * onSearResult, and restored from mOriginalList when the box empties or cancelSearch runs.
 */
package com.ab.helper;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchHelper<T> implements TextWatcher {

    protected EditText mEditBox;
    protected SearchListTask mCurSearchTask;
    protected boolean mInSearchMode = false;

    protected List<T> mShowingData;
    protected List<T> mSearchList;
    protected List<T> mOriginalList;
    protected String mSearchString;


    public SearchHelper(List<T> showingData, EditText editBox) {
        mCurSearchTask = null;
        mEditBox = editBox;
        mShowingData = showingData;
        mSearchList = new ArrayList<>();
        // Registering as the watcher makes every later edit of the box run doSearch; mOriginalList
        // stays empty until the first non-empty text arrives.
        mEditBox.addTextChangedListener(this);
        mOriginalList = new ArrayList<T>();
    }

    void doSearch() {
        if (mCurSearchTask != null
                && mCurSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
            try {
                mCurSearchTask.cancel(true);
            } catch (Exception e) {
            }
        }
        mSearchString = mEditBox.getText().toString().trim();
        // Under the task's lock: a cancelled task stops at its next item and adds no more.
        synchronized (mSearchList) {
            mSearchList.clear();
        }

        boolean wasInSearchMode = mInSearchMode;
        // Uses the untrimmed length, so a box holding only spaces counts as search mode with an
        // empty query string.
        mInSearchMode = (mEditBox.length() > 0);
        if (mInSearchMode) {
            // The snapshot is taken only on entering search mode, so typing "a" then "ab" filters
            // the full list both times, not the earlier matches.
            if (!wasInSearchMode) {
                mOriginalList.clear();
                mOriginalList.addAll(mShowingData);
            }
            mCurSearchTask = new SearchListTask();
            mCurSearchTask.execute(mSearchString);

            // Clearing after execute does not affect the task, which filters the copy it took in
            // its constructor.
            mShowingData.clear();
        } else if (wasInSearchMode) {
            mShowingData.clear();
            mShowingData.addAll(mOriginalList);

        }
        onShowingDataChange();
    }

    /**
     * Runs from onPostExecute on the UI thread; AsyncTask skips onPostExecute for a cancelled
     * task, so only the newest search's results are shown.
     */
    protected void onSearResult() {
        synchronized (mSearchList) {
            mShowingData.clear();
            mShowingData.addAll(mSearchList);
            onShowingDataChange();
        }
    }

    public void cancelSearch() {
        // Restores the full list but leaves the box text and mInSearchMode unchanged.
        mShowingData.clear();
        mShowingData.addAll(mOriginalList);
        onShowingDataChange();
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        doSearch();
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    public abstract void onShowingDataChange();

    public abstract boolean onSearchCompare(String searchString, T item);

    private class SearchListTask extends AsyncTask<String, Void, String> {
        List<T> mSearchDataList;

        public SearchListTask() {
            mSearchDataList = new ArrayList<T>();
            // The copy is made on the UI thread, so the worker never iterates mOriginalList while
            // doSearch may refill it.
            mSearchDataList.addAll(mOriginalList);
        }

        @Override
        protected String doInBackground(String... params) {
            String searchString = params[0];
            synchronized (mSearchList) {
                if (mInSearchMode) {
                    for (T current : mSearchDataList) {
                        if (isCancelled()) {
                            break;
                        }
                        if (onSearchCompare(searchString, current)) {
                            mSearchList.add(current);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onSearResult();
        }
    }

    public List<T> getShowingData() {
        return mShowingData;
    }
}
