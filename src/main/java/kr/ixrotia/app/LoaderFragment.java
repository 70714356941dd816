/*
 * Keeps the loader IDs that subclasses register so they can be destroyed before instance state is
 * saved, and defers data refreshes until the fragment has a view or resumes. requestRefresh sets
 * needsRefresh; the refresh runs at once if the view exists, otherwise in onResume. onStop sets
 * the flag again for the visible fragment, or for the one whose page ID was last requested.
 */
package kr.ixrotia.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.util.HashMap;
import java.util.Map;

/**
 * Base Fragment that keeps track of its Loaders and refreshes its data on demand.
 */
public abstract class LoaderFragment extends Fragment {
    protected boolean needsRefresh = false;

    /**
     * Maps tag to loader ID, stored as text and parsed back with Integer.valueOf; a repeated tag
     * replaces the earlier ID.
     */
    private Map<String, String> loaderIds = new HashMap<>();

    /**
     * Static, so every LoaderFragment shares it. For example, requestRefresh(3) on one fragment
     * makes any fragment whose getPageId() returns 3 refresh after its next stop and resume.
     */
    private static int pendingId;

    /**
     * put loader ID in Map for destroy later in onSaveInstanceState.
     * @param tag TAG.
     * @param loaderId loader ID to be put in.
     */
    public void putLoaderId(String tag, int loaderId) {
        loaderIds.put(tag, String.valueOf(loaderId));
    }

    /**
     * Destroy all registered Loaders of the Fragment and of its Activity.
     */
    public void destroyLoaders() {
        try {
            if(loaderIds.size() == 0 || isDetached())
                return;
            LoaderManager fragmentLM = LoaderManager.getInstance(this);
            if (fragmentLM == null)
                return;
            for (Map.Entry<String, String> entry : loaderIds.entrySet()) {
                Loader loader = fragmentLM.getLoader(Integer.valueOf(entry.getValue()));
                if (loader != null) {
                    fragmentLM.destroyLoader(Integer.valueOf(entry.getValue()));
                }
            }

            // The same IDs are also looked up in the activity's manager, since a loader may have
            // been started there. The map is cleared only after both passes finish; any exception
            // is caught and leaves it as it was.
            LoaderManager activityLM = LoaderManager.getInstance(getActivity());
            if (activityLM == null)
                return;
            // 액티비티에서 생성된 로더 삭제
            for (Map.Entry<String, String> entry : loaderIds.entrySet()) {
                Loader loader = activityLM.getLoader(Integer.valueOf(entry.getValue()));
                if (loader != null) {
                    activityLM.destroyLoader(Integer.valueOf(entry.getValue()));
                }
            }
            loaderIds.clear();
        } catch (Exception ex) {
            ;
        }
    }

    /***
     * Queries the data again.
     */
    public abstract void refreshData();

    /***
     * Abstract method used to get identifier number of fragment.
     */
    protected abstract int getPageId();

    /***
     * Set flag of need to query again, refreshing at once when the view exists.
     */
    public void requestRefresh(int pageId) {
        LoaderFragment.pendingId = pageId;
        needsRefresh = true;
        if (getView() != null) {
            refreshData();
            needsRefresh = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            refreshData();
            needsRefresh = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        destroyLoaders();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        if (getUserVisibleHint() || pendingId == getPageId())
            needsRefresh = true;
        super.onStop();
    }
}
