/*
 * Hosts a multi-page application form whose pages are ApplicationFormFragment children in
 * fl_container. On resume with nothing loaded, it either fetches the application from
 * "application/get" when the item type is "dynamicapp" or takes the item's inline data, then shows
 * the first page without a back stack entry. Each further page arrives through onDataUpdated and
 * is pushed on the child back stack. The back button pops it, stores the leaving page's state in
 * savedPages by page index and drops the newest submission. Child forms reach formValues,
 * savedPages, submissions and the item through FormInteractionListener. savedPages and submissions
 * survive recreation through the instance state bundle.
 */
package app.form;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.widgets.TimeEntry;
import app.net.callback.BaseResponseHandler;
import app.net.callback.DynamicApplicationHolder;
import app.session.Session;

import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.network.bean.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import money.whish.android.R;
import money.whish.android.request.ApplicationGetRequest;
import money.whish.android.request.ApplicationSubmissionRequest;
import money.whish.android.response.ApplicationResponseData;
import money.whish.android.response.DynamicApplicationResponse;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.ResponseDynamicApplication;

public class MultiPageApplicationFragment extends BaseLocationFragment implements ApplicationFormFragment.FormInteractionListener {

    public static final int START_INDEX = 0;

    public ApplicationResponseData data;

    /**
     * getFieldValues returns this same map object, so every page reads and writes one shared map.
     */
    public HashMap<String, String> formValues = new HashMap<>();

    @Override
    public HashMap<String, String> getFieldValues() {
        return formValues;
    }

    /**
     * Keyed by the page index from responseData. It is filled in goBack, restored in onCreate and
     * emptied by resetFlow.
     */
    public HashMap<Integer, SavedPageState>savedPages = new HashMap<>();

    @Override
    public SavedPageState getPageState(int index) {

        // Yields null for a page that was never left via the back button.
        return savedPages==null? null : savedPages.get(index);
    }

    /**
     * Snapshot of one page's inputs, Serializable so the whole map can go into the instance state
     * bundle. goBack assigns the form's own collections here rather than copies.
     */
    public static class SavedPageState implements Serializable{

        public HashMap<String, String> values;
        public HashMap<String, List<String>>images;
        public HashMap<String, TimeEntry> dateTime;
        public List<String>deletedImages;
        public HashMap<String, Object> receivedDependants;

    }


    public ItemResponse item;

    public ProgressBar progressBar;

    public interface ApplicationListener {
        void onLocationDenied();
    }

    public ApplicationListener listener;

    /**
     * Used as a stack: onSubmitRequest pushes, getLastRequest peeks and goBack pops. It stays null
     * until the first submission.
     */
    public ArrayList<ApplicationSubmissionRequest> submissions;

    public ImageView backButton;

    /**
     * The item is stored under "item", the key onCreate reads back.
     */
    public static MultiPageApplicationFragment newInstance(ItemResponse item) {
        MultiPageApplicationFragment fragment = new MultiPageApplicationFragment();

        Bundle args = new Bundle();
        args.putSerializable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResource(Bundle args) {
        return R.layout.fragment_multiple_application;
    }



    /**
     * Returns to the first page with all collected state discarded. For example, with three back
     * stack entries it pops three times. The first page remains, because showPage adds no back
     * stack entry.
     */
    public void resetFlow () {

        backButton.setVisibility(View.GONE);

        if(submissions!=null)submissions.clear();
        if(savedPages!=null)savedPages.clear();

        int backStackCount = getChildFragmentManager().getBackStackEntryCount();

        // The count is captured before popping, because each pop lowers getBackStackEntryCount
        // once it runs.
        for(int i = 0; i<backStackCount; i++) {
            getChildFragmentManager().popBackStack();
        }
        // popBackStack is asynchronous, so the pending pops are forced here before fl_container is
        // inspected.
        getChildFragmentManager().executePendingTransactions();

        if( getChildFragmentManager().findFragmentById(R.id.fl_container)!=null) {
            // The remaining fragment is assumed to be an ApplicationFormFragment.
            ApplicationFormFragment form = (ApplicationFormFragment) getChildFragmentManager().findFragmentById(R.id.fl_container);
            form.item.getLabel();

            if (form.receivedDependants != null)
                form.receivedDependants.clear();

            if (form.fieldValues != null)
                form.fieldValues.clear();
            form.clickedViewId = null;
            form.contactPhone = null;

            // The form is redrawn 300 ms later on the current thread's looper, after its fields
            // have been cleared.
            new Handler().postDelayed(new FormRefreshRunnable(form), 300);
        }


    }

    /**
     * Copies the pending flag to the fragment in fl_container and asks it to focus its first
     * field. Nothing happens when the container is empty or its fragment is not added.
     */
    public void refreshCurrentPage() {

        if (getChildFragmentManager().findFragmentById(R.id.fl_container)!=null)
        if( getChildFragmentManager().findFragmentById(R.id.fl_container).isAdded()) {
            BaseLocationFragment fragment = (BaseLocationFragment) getChildFragmentManager().findFragmentById(R.id.fl_container);
            fragment.pending = pending;
            ((ApplicationFormFragment)fragment).focusFirstField();
        }
    }

    /**
     * Does nothing unless this fragment is attached and not being removed. A null argument builds
     * a new form from data under "data". Replace without addToBackStack makes this page the bottom
     * of the stack.
     */
    public final void showPage(Fragment fragmentUi) {
        if (isDetached() || isRemoving() || !isAdded()) return;

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if(fragmentUi==null){
            ApplicationResponseData response = data;
             fragmentUi = new ApplicationFormFragment();
            Bundle args = new Bundle();
            args.putSerializable("data", response);
            fragmentUi.setArguments(args);

        }
        fragmentTransaction.replace(R.id.fl_container, fragmentUi);
        fragmentTransaction.commitAllowingStateLoss();
        refreshCurrentPage();

    }

    @Override
    public ItemResponse getItem() {
        return item;
    }

    /**
     * A null response is reported as a location denial to the listener. Otherwise the new page is
     * pushed with a back stack entry.
     */
    @Override
    public void onDataUpdated(ApplicationResponseData response) {

        if (response == null)
            listener.onLocationDenied();
        else {

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            ApplicationFormFragment fragment = new ApplicationFormFragment();
            Bundle args = new Bundle();
            args.putSerializable("data", response);
            fragment.setArguments(args);

            fragmentTransaction.addToBackStack(null);
            // English slides pages in from the right; other languages slide in from the left. The
            // pop animations are 0, so going back is not animated.
            if (Session.instance.isEnglish()) {
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, 0, 0);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, 0, 0);
            }

            fragmentTransaction.replace(R.id.fl_container, fragment);
            fragmentTransaction.commitAllowingStateLoss();

            // The back button appears 200 ms after the new page is committed.
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    backButton.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Unlike CarfaxInfoFragment, the activity is checked before the parent fragment, and a host
     * implementing neither leaves listener null without an error.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ApplicationListener)    // activity listens
            this.listener = (ApplicationListener) context;
        else if (getParentFragment() instanceof ApplicationListener) {
            this.listener = (ApplicationListener) getParentFragment(); //fragment listens
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            item = (ItemResponse) getArguments().getSerializable("item");
        }
        // Restores what onSaveInstanceState wrote; the containsKey checks match its skipping of
        // null fields.
        if (savedInstanceState!=null) {

            if(savedInstanceState.containsKey(mSavedData))
            savedPages = (HashMap<Integer, SavedPageState>) savedInstanceState.getSerializable(mSavedData);
            if(savedInstanceState.containsKey(mRequests))
            submissions = (ArrayList<ApplicationSubmissionRequest>) savedInstanceState.getSerializable(mRequests);
        }
        new StringBuilder().append("MultiplePageApplication label is  = ")
                .append(item.getLabel()).append("  mRequests = ")
                .append(submissions).toString();

    }

    @Override
    public void onResume() {
        super.onResume();
 item.getLabel();

        // data is not saved across recreation. If the child manager already restored a page,
        // nothing is reloaded; only an empty container triggers loading.
        if (data == null) {
            if (!getChildFragmentManager().getFragments().isEmpty()) {
item.getLabel();
            } else {
 item.getLabel();

                // The constant is on the left of equals, so a null type takes the inline-data
                // branch.
                if (DYNAMICAPP.equals(item.getType())) {
                    // The "dynamicapp" type is assumed to be a DynamicApplicationResponse.
                    DynamicApplicationResponse responseItem = (DynamicApplicationResponse) item;
                    String applicationId = responseItem.getData().getId();

                    ApplicationGetRequest body = new ApplicationGetRequest();
                    body.setApplicationId(applicationId);

                    String url = Session.instance.url + "application/get";

                    ApiTask task = new ApiTask(
                            url, true);
                    task.setBody(body);

                    task.typeRef = (TypeReference<Response<?>>) (TypeReference) new DynamicApplicationHolder();


                    Session.instance.addDeviceInfo( task);

                    BaseResponseHandler.CallbackOptions callbackOptions= new  BaseResponseHandler.CallbackOptions();
                    // The shared progress UI is switched off; the overrides below drive this
                    // fragment's own progressBar instead.
                    callbackOptions.showProgress=false;

                    task.listener = new BaseResponseHandler<ResponseDynamicApplication>(this, callbackOptions) {

                        @Override
                        public void onError(ApiTask task, Exception ex) {
                            super.onError(task, ex);

                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(ApiTask task, Response response) {

                            super.onSuccess(task, response);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onStart(ApiTask task) {
                            super.onStart(task);
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(ResponseDynamicApplication response) {
                            // The fetched application becomes the data that showPage(null) builds
                            // the first page from.
                            data = response;

                            showPage(null);

                        }
                    };
                   task.executeAsync();


                } else {
                    // Other item types carry the application data inline, so no request is made.
                    data = (ApplicationResponseData) item.getData();
                    showPage(null);
                }

            }
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = view.findViewById(R.id.back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                goBack();
            }
        });

        // The back button is shown at once when the child manager holds more than one fragment.
        // Otherwise it waits for onDataUpdated to reveal it.
        if (getChildFragmentManager().getFragments().size() > 1) {
            backButton.setVisibility(View.VISIBLE);
        }
        progressBar = view.findViewById(R.id.progress);

    }

    // Keeps the state of the current page, then returns to the previous one
    private void goBack() {

        // Assumes an ApplicationFormFragment is in fl_container. A form with null fieldValues is
        // popped without saving state.
        ApplicationFormFragment form = (ApplicationFormFragment) getChildFragmentManager().findFragmentById(R.id.fl_container);
        if (form.fieldValues != null) {
            SavedPageState pageState = new SavedPageState();
            pageState.values = form.fieldValues;
            pageState.deletedImages = form.deletedImages;
            pageState.images = form.imageValues;
            pageState.receivedDependants = form.receivedDependants;
            pageState.dateTime = form.dateValues;
            savedPages.put(form.responseData.getPageIndex(), pageState);
        }

        // The immediate pop is synchronous, so refreshCurrentPage below sees the previous page.
        getChildFragmentManager().popBackStackImmediate();
        refreshCurrentPage();

        // An empty back stack means the first page is showing, where back has nothing to pop.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            backButton.setVisibility(View.GONE);
        }
        // The submission of the page being left is dropped, so getLastRequest matches the page now
        // shown.
        if(submissions!=null&&!submissions.isEmpty()) {
            submissions.remove(submissions.size() - 1);

        }

    }

    /**
     * Bundle keys for savedPages and submissions.
     */
    private static final String mSavedData = "mSavedData";
    private static final String mRequests = "mRequests";

    @Override
    public void onSubmitRequest(ApplicationSubmissionRequest request) {
        if(submissions ==null) submissions = new ArrayList<ApplicationSubmissionRequest>();

        submissions.add(request);
    }

    @Override
    public ApplicationSubmissionRequest getLastRequest() {
        // Returns null when no submission has been recorded.
        ApplicationSubmissionRequest last = null;
        if(submissions !=null&&!submissions.isEmpty()) {
            last = submissions.get(submissions.size() - 1);

        }
        return last;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        StringBuilder max = new StringBuilder();
        max.append("MultiplePageApplication onSaveInstanceState ")
                .append(item.getLabel()).append("  mRequests = ")
                .append(submissions);
        // Only non-null collections are written, which is why onCreate checks containsKey.
        if(savedPages !=null)outState.putSerializable(mSavedData, savedPages);
        if(submissions !=null)outState.putSerializable(mRequests, submissions);

    }


    @Override
    public void onStart() {
        super.onStart();
item.getLabel();
    }

    @Override
    public void onPause() {
        super.onPause();
item.getLabel();
    }

    /**
     * Item type compared with item.getType() in onResume to pick a remote fetch.
     */
    static final String DYNAMICAPP = "dynamicapp";
}
