/*
 * Offers three attachment actions: pick an image from the gallery, take a photo with the camera,
 * or open FileActivity to pick a file. For the gallery and the camera, init first creates a new
 * empty UUID-named .jpg file. That file, and for the camera also its Uri, must survive until
 * onActivityResult. On a successful result, the image is decoded, rewritten into that file using
 * ScaleBitmapUtil, and the file is handed to the take-picture or choose-picture listener. The file
 * action expects no result back.
 */
package chat.icloudsoft.userwebchatlib.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.ui.file.activity.FileActivity;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.PhotoUtils;
import chat.icloudsoft.userwebchatlib.utils.ScaleBitmapUtil;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class AttachmentOneFragment extends Fragment implements View.OnClickListener{

    private static final String TAG = "AttachmentOneFragment";
    TextView mTvGrllery,mTvPic, mTvFile;
    private TakePictureListener mTakePicListener;
    private ChoosePictureListener mChoosePicListener;
    /**
     * Set only in the camera branch of onClick. The camera writes its output here, and
     * onActivityResult decodes from it.
     */
    Uri imgUri=null;
    View rootView;
    //相册标志
    protected static final int CHOOSE_PHOTO = 111111;
    //拍照标志
    protected static final int TAKE_PHOTO = 111110;
    /**
     * The output file of the most recent gallery or camera request. init replaces it on each
     * click, so only the latest request's file is filled and sent.
     */
    File file;
    private String savePath;
    private Bitmap photo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.attachment_one_view_pager_layout,null);
        mTvGrllery = (TextView)rootView.findViewById(R.id.session_detail_attache_gallery_tv);
        mTvPic=(TextView) rootView.findViewById(R.id.session_detail_attache_pic_tv);
        mTvFile=(TextView) rootView.findViewById(R.id.session_detail_attache_file_tv);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initEvent();
    }

    /**
     * Picks the save folder from isExternalStorageEmulated rather than from a mounted check,
     * creates the folder if needed, then creates an empty, randomly named .jpg inside it.
     */
    private void init(){
        if(Environment.isExternalStorageEmulated()){
            savePath=Environment.getExternalStorageDirectory()+ Constant.SaveImgPath;
        }else{
            savePath=getActivity().getFilesDir()+ Constant.SaveImgPath;
        }
        File path=new File(savePath);
        if(!path.exists()){
            path.mkdirs();
        }
        // A random UUID name gives each request a distinct file, so earlier images in the folder
        // are not overwritten.
        file = new File(savePath, UUID.randomUUID().toString()+".jpg");
        if(!file.exists()){
            try {
                // If creation fails, the error is only printed. The file then does not exist, and
                // onActivityResult ignores the result because it requires file.exists().
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private void initEvent(){
        mTvGrllery.setOnClickListener(this);
        mTvPic.setOnClickListener(this);
        mTvFile.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results, a missing file, and unknown request codes all fall through with
        // nothing done.
        if(resultCode == Activity.RESULT_OK && file!=null && file.exists()) {
            if (requestCode == TAKE_PHOTO) {  // 判断是否是拍照回调来的图片

                try {
                    photo=null;
                    // imgUri points at the same file, so the full-size camera image is decoded
                    // before that file is overwritten.
                    photo = BitmapFactory.decodeStream(ContextHelper.getContext().getContentResolver().openInputStream(imgUri));
                    String frontName=file.getName();
                    // Removes the name's length from the absolute path, which leaves the parent
                    // directory with its trailing separator. For example, "/a/b/x.jpg" minus
                    // "x.jpg" gives "/a/b/".
                    String path=file.getAbsolutePath().substring(0,file.getAbsolutePath().toCharArray().length-frontName.toCharArray().length);
                    // The file is deleted and rewritten from the decoded bitmap. It is then
                    // re-read through getSmallBitmap and rewritten again, so the listener gets the
                    // result of that second pass under the same path.
                    file.delete();
                    ScaleBitmapUtil.saveFile(photo, frontName, path);
                    Bitmap mm = ScaleBitmapUtil.getSmallBitmap(file.getAbsolutePath());
                    file.delete();
                    ScaleBitmapUtil.saveFile(mm, frontName, path);
                    // Any exception in this block, including a null listener, is only printed, and
                    // nothing is sent.
                    mTakePicListener.PicSuccess(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (requestCode == CHOOSE_PHOTO) {
                // The picked image's path is resolved with a different PhotoUtils helper depending
                // on whether the API level is 19 or higher.
                if (Build.VERSION.SDK_INT >= 19) {
                    try {
                        photo = ScaleBitmapUtil.getSmallBitmap(PhotoUtils.handleImageOnKitKat(data).getAbsolutePath());
                        // The picked source image is left untouched. Only the reduced bitmap is
                        // written into the new file.
                        ScaleBitmapUtil.saveFile(photo, file);
                        mChoosePicListener.PicSuccess(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        photo = ScaleBitmapUtil
                                .getSmallBitmap(PhotoUtils.handleImageBeforeKitKat(data).getAbsolutePath());
                        ScaleBitmapUtil.saveFile(photo, file);
                        mChoosePicListener.PicSuccess(file);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Each view id is checked separately, and a given click matches at most one branch.
        if(v.getId()==R.id.session_detail_attache_gallery_tv){
           init();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // 相册
            startActivityForResult(intent, CHOOSE_PHOTO);
        }
        if(v.getId()==R.id.session_detail_attache_pic_tv){
            // Failures in init or in starting the camera are reported with a toast asking the user
            // to check the camera permission.
            try {
                init();
                imgUri = Uri.fromFile(file);
                Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
                // Passing EXTRA_OUTPUT makes the camera write to the file, so this branch does not
                // read the returned Intent.
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                startActivityForResult(intent1, TAKE_PHOTO);
            }catch (Exception e){
                Toast.makeText(getActivity(),"请检查是否开了拍照权限",Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        // Started without a result code, so this choice never comes back through onActivityResult.
        if(v.getId()==R.id.session_detail_attache_file_tv){
            // 跳转文件Activity
            startActivity(new Intent(getActivity(),FileActivity.class));
        }
    }
    /**
     * 发送拍照的图片
     */
    public interface TakePictureListener {
        void PicSuccess(File file);
    }

    /**
     * 发送相册图片
     */
    public interface ChoosePictureListener {
        void PicSuccess(File file);
    }


    /**
     * This listener must be set before a camera result arrives, because onActivityResult calls it
     * directly.
     */
    public void setOnTakePictureListener(TakePictureListener listener) {
        this.mTakePicListener = listener;
    }
    public void setOnChoosePictureListener(ChoosePictureListener listener) {
        this.mChoosePicListener = listener;
    }
}
