package com.zalnolia.divorceddadvocate.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped hand-off of the selected item: the host activity sets it, its detail fragment
 * observes mContent.
 */
public final class ContentViewModel extends ViewModel {
    private final MutableLiveData<Object> mContent = new MutableLiveData<>();

    public final LiveData<Object> getMContent() {
        return mContent;
    }

    public final void setContent(Object content) {
        mContent.setValue(content);
    }
}
