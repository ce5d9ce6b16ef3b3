/*
 * Shows a list of demo actions and routes each tapped label to a screen, a photo flow or an
 * upload. onCreate builds the label list, onCreateView hands it to an ApiListAdapter with this
 * fragment as listener, and onApiClicked picks a branch by comparing the tapped label with equals.
 * Photos taken through PhotoManager come back in onActivityResult, where doWithPhotos stores them
 * in the photos field and previews the first. The upload action later reads that same field to
 * queue one task per photo on the fragment's TaskRepository. The contract view methods show and
 * hide a global progress dialog and report whether the fragment is attached.
 */
package com.brivenix.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.mobileim.FeedbackAPI;
import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.features.photo.PhotoManager;
import com.brivenix.features.photo.activity.AlbumActivity;
import com.brivenix.features.photo.dialog.PhotoSelectDialog;
import com.brivenix.framework.basiclibrary.task.FinishedWrapperTask;
import com.brivenix.framework.basiclibrary.task.TaskRepository;
import com.brivenix.framework.hybrid.manager.GlobalDialog;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.model.entity.PhotoInfo;
import com.brivenix.model.net.QiNiuUploadTask;
import com.brivenix.presenter.contract.DemoContract;
import com.brivenix.services.LoginService;
import com.brivenix.ui.BaseFragment;
import com.brivenix.ui.activity.AboutActivity;
import com.brivenix.ui.activity.AreaActivity;
import com.brivenix.ui.activity.IMHomeActivity;
import com.brivenix.ui.activity.WebActivity;
import com.brivenix.ui.activity.WritePadActivity;
import com.brivenix.ui.adapter.ApiListAdapter;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DemoFragment extends BaseFragment implements DemoContract.View,ApiListAdapter.OnApiBtnClickedListener {
    private static final String TAG = "DemoFragment";
    /**
     * Labels in list order; each must equal one string tested in onApiClicked, or tapping it does
     * nothing.
     */
    private ArrayList<String> apiNames;
    /**
     * Created once in onCreate and reused by every upload tap, so each tap adds its tasks to this
     * same repository.
     */
    private TaskRepository mTaskRepository;

    private DemoContract.Presenter mDemoPresenter;

    /**
     * Request codes for activity results; onActivityResult acts only on REQUEST_CODE_TAKE_PHOTO,
     * while the other two are used by the single-photo dialog.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 111;
    private static final int REQUEST_CODE_CAPTURE = 22;
    private static final int REQUEST_CODE_TAKE_PHOTO = 10001;

    private ImageView photoImageView;
    /**
     * Photos from the last successful take-photo result; null until then, and the upload action
     * only shows a toast while it is null or empty.
     */
    private ArrayList<PhotoInfo> photos;
    /**
     * Kept so the single-photo dialog can be given the fragment's root view.
     */
    private View root;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return DemoFragment object.
     */
    public static DemoFragment newInstance() {
        return new DemoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than per tap, so all uploads from this fragment go through one
        // repository.
        mTaskRepository = TaskRepository.newSingleThreadTaskRepository();

        // Each label here has a matching branch in onApiClicked; a new label needs one there too,
        // with an identical string, because matching uses equals.
        apiNames = new ArrayList<>();
        apiNames.add("关于");
        apiNames.add("城市列表");
        apiNames.add("拍照");
        apiNames.add("上传");
        apiNames.add("电子签名");
        apiNames.add("native api list for h5");
        apiNames.add("聊天");
        apiNames.add("反馈");
        apiNames.add("单张拍照");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so no container's layout parameters are applied to the
        // root.
        root = inflater.inflate(R.layout.fragment_demo, null);
        ListView lvDemo = (ListView) root.findViewById(R.id.lv_demo);
        ApiListAdapter apiListAdapter = new ApiListAdapter(getActivity(),apiNames);
        lvDemo.setAdapter(apiListAdapter);
        // With this fragment as listener, taps on a row reach onApiClicked with that row's label.
        apiListAdapter.setListener(this);
        photoImageView = (ImageView) root.findViewById(R.id.imageView1);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds the list handed to the take-photo flow: the loop runs for i = 1 to 4, giving four
     * entries photo_id_1 to photo_id_4, each with module publishHouse.
     */
    private ArrayList<PhotoInfo> getPhotos() {
        ArrayList<PhotoInfo> testPhotos = new ArrayList<>();
        for (int i = 1; i < 5 ; i++) {
            PhotoInfo photoInfo = new PhotoInfo("photo_id_" + i);
            photoInfo.setModule("publishHouse");
            testPhotos.add(photoInfo);
        }
        return testPhotos;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the take-photo request code reaches doWithPhotos; every other code ends in default
        // with no action.
        switch (requestCode)
        {
            case REQUEST_CODE_TAKE_PHOTO:
                doWithPhotos(resultCode,data);
                break;
            default:
                break;
        }
    }



    @Override
    public void onApiClicked(String apiName) {
        // The chain has no final else, so a label matching none of the tests falls through and
        // nothing happens.
        if ("城市列表".equals(apiName))
            AreaActivity.start(getActivity(),AreaInfo.EMPTY,false);
        else if("拍照".equals(apiName))
        {
            //调用拍照
            PhotoManager.getInstance().takePhotos(this, getPhotos(), true, REQUEST_CODE_TAKE_PHOTO);
        }
        else if("上传".equals(apiName))
        {

            // Upload needs the photos returned by an earlier take-photo result.
            if( photos == null || photos.isEmpty()){
                Toast.makeText(getActivity(),"请先拍照",Toast.LENGTH_SHORT).show();
            }else {
                // The progress dialog opened here is closed in the callback below, whatever status
                // it receives.
                GlobalDialog.showDialog(getActivity(),"","上传中...");
                for (PhotoInfo info : photos){
                    Logger.t("DemoFragment").i("" + info.getLocalPath());
                    // Photos without a local path are skipped, so fewer tasks than photos.size()
                    // can be queued; each task gets the current user from LoginService.
                    if(!TextUtils.isEmpty(info.getLocalPath()))
                       mTaskRepository.addTask(new QiNiuUploadTask(LoginService.getInstance().getCurrentUser(), info));
                }
                // Starts the queued tasks; the callback passed here closes the dialog and chooses
                // the toast from its status.
                mTaskRepository.singleThread().start(new TaskRepository.OnAllTaskDoneListener() {
                    @Override
                    public void onAllTaskFinished(int status, String message, List<FinishedWrapperTask> wrapperTasks) {
                        GlobalDialog.closeDialog(getActivity());
                        // Status 2 takes the failure branch and logs the message; every other
                        // status value is reported as success.
                        if (status == 2)
                        {
                            Toast.makeText(getActivity(),"照片上传失败",Toast.LENGTH_SHORT).show();
                            Logger.t("DemoFragment").e("demo，上传失败。msg = " + message);
                        }
                        else
                        {
                            Toast.makeText(getActivity(),"照片上传成功",Toast.LENGTH_SHORT).show();
                            Logger.t("DemoFragment").i("demo，照片上传成功");
                        }
                    }
                });
            }

        }else if("native api list for h5".equals(apiName))
        {
            WebActivity.startWeb(this,"interface.html","test","api");
        }else if("电子签名".equals(apiName))
        {
            openEsignature();
        }else if("聊天".equals(apiName))
        {
            IMHomeActivity.start(getActivity());
        }else if("反馈".equals(apiName))
        {
            // The feedback intent can be null, so startActivity is called only when one is
            // returned.
            Intent intent = FeedbackAPI.getFeedbackActivityIntent();
            if(intent != null){
                startActivity(intent);
            }
        }else if("单张拍照".equals(apiName))
        {
            // The dialog's take and pick choices start the camera or the gallery for a result with
            // their own request codes; cancel only shows a toast.
            PhotoSelectDialog dialog = new PhotoSelectDialog(getActivity(),root);
            dialog.setOnSelectClickedListener(new PhotoSelectDialog.OnSelectClickedListener() {
                @Override
                public void onClickTakePhoto() {
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(captureIntent, REQUEST_CODE_CAPTURE);
                }

                @Override
                public void onClickPickPhoto() {
                    Intent pickImageIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickImageIntent,
                            REQUEST_CODE_PICK_IMAGE);
                }

                @Override
                public void onCancel() {
                    Toast.makeText(getActivity(),"取消",Toast.LENGTH_SHORT).show();
                }
            });
            dialog.show();
        }
        else if("关于".equals(apiName))
        {
            AboutActivity.start(getActivity());
        }
    }

    public void openEsignature(){
        Logger.t(TAG).i("openEsignature ");
        WritePadActivity.start(getActivity());
    }

    /**
     * On RESULT_OK the photos field is overwritten with the returned list, which the next upload
     * tap reads; any other result code only logs.
     */
    private void doWithPhotos(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode)
        {
            // The assignment happens even when the extra is absent, in which case
            // getParcelableArrayListExtra returns null and the previous list is cleared.
            if((photos = data.getParcelableArrayListExtra(AlbumActivity.EXTRA_PHOTOS)) != null){
                Logger.t(TAG).i("拍照返回结果：" + Arrays.toString(photos.toArray()));
            }
            // The preview is shown when at least one photo came back and the first has a local
            // path.
            if(photos != null && photos.size() >= 1 && !TextUtils.isEmpty(photos.get(0)
                    .getLocalPath()))
            {
                // Only the first photo is previewed, read from its local file and resized to 80 by
                // 80 pixels.
                Picasso.with(BriveNix.getInstance()).load(new File(photos.get(0).getLocalPath())).resize(80,80).into(photoImageView);
            }
        }
        else
        {
            Logger.t(TAG).i("拍照失败");
        }
    }

    @Override
    public void showProgress() {
        GlobalDialog.showDialog(getActivity(),"",getString(R.string.loading));
    }

    @Override
    public void hideProgress() {
        GlobalDialog.closeDialog(getActivity());
    }

    @Override
    public boolean isActive() {
        // isAdded() is true only while the fragment is attached to an activity.
        return isAdded();
    }

    @Override
    public void setPresenter(DemoContract.Presenter presenter) {
        mDemoPresenter = presenter;
    }
}
