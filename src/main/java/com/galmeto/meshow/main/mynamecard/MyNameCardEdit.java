/*
 * Lets the signed-in user edit their nickname, sex, city and avatar, starting from a local
 * UserInfo copy of the SessionManager profile. Nickname results arrive in onMessage as message
 * 10005002. Sex and city edits stay in userInfo until saveChanges, which runs on back press and
 * sends a single profile update if anything differs. A new avatar comes from the camera or the
 * gallery, passes through a crop that returns as request code 4, and is uploaded through
 * UploadHelper behind a progress dialog. The activity registers with MessageCenter in onCreate and
 * unregisters in onDestroy.
 */
package com.galmeto.meshow.main.mynamecard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.SortableEntry;
import com.galmeto.meshow.account2.UserInfo;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.download.DownloadManager;
import com.galmeto.meshow.download.DownloadTask;
import com.galmeto.meshow.download.UploadHelper;
import com.galmeto.meshow.download.UploadTask;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.ActionSheetDialog;
import com.galmeto.meshow.widget.EditInputLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 个人名片 资料类
 * 
 */
public class MyNameCardEdit extends Activity implements MessageListener
{
    /**
     * This key from MessageCenter.addListener is needed to unregister in onDestroy.
     */
    private String cacheKey;
    private TextView nickNameView;
    private ImageView avatarView;
    ImageView sexView;
    private TextView cityView;
    /**
     * Holds the pending profile edits. saveChanges compares it with SessionManager, and a
     * successful nickname change replaces it with the UserInfo from the message.
     */
    UserInfo userInfo;
    /**
     * While this dialog is showing, onNameClick will not open a second one.
     */
    Dialog nameDialog;

    /**
     * Folder on external storage where takePhoto writes its captures; onCreate creates it.
     */
    File cameraDir;
    /**
     * The camera's output file. onSaveInstanceState stores its path, so request code 2 can still
     * find the photo if the activity is recreated while the camera is open.
     */
    File captureFile;
    ProgressDialog uploadDialog;
    /**
     * Created lazily by showModifyDialog and dropped when the nickname result arrives.
     */
    ProgressDialog modifyDialog;

    /**
     * Alternation pattern that onCreate builds from the list of blocked names.
     */
    Pattern invalidNamePattern;
    /**
     * Points at the same temp file as avatarFile: this URI is the crop output, and the File
     * supplies the upload path.
     */
    Uri avatarUri;
    private File avatarFile;

    /**
     * The sex shown as selected in the sex dialog. It starts from the session value, and 1 means
     * man, as in refreshProfile.
     */
    int sex; // 性别
    
    @SuppressLint("HandlerLeak")
	public Handler handler = new UpdateHandler(this);

    /**
     * Clears the activity's nameDialog and always returns null; the dialog argument is not read.
     */
    static Dialog clearNameDialog(MyNameCardEdit edit, Dialog dialog)
    {
        edit.nameDialog = null;
        return null;
    }

    /**
     * When changeSex is true, the default avatar follows the pending userInfo sex instead of the
     * session sex.
     */
    static void refreshAvatar(MyNameCardEdit edit, boolean changeSex)
    {
        edit.loadAvatar(changeSex);
    }

    /**
     * Does nothing once the activity is finishing, so no dialog is shown over a closing window. A
     * single dialog is reused; back can cancel it, but an outside touch cannot.
     */
    static void showModifyDialog(MyNameCardEdit edit)
    {
        if (!edit.isFinishing())
        {
            if (edit.modifyDialog == null)
            {
                edit.modifyDialog = new ProgressDialog(edit);
                edit.modifyDialog.setMessage(edit.getString(R.string.kk_modifying_nickname));
                edit.modifyDialog.setCanceledOnTouchOutside(false);
                edit.modifyDialog.setCancelable(true);
            }
            edit.modifyDialog.show();
        }
    }

    /**
     * Opens an image picker that asks for a square 4:4 JPEG crop written to avatarUri. The result
     * returns as request code 4, the same code as the camera crop, so both paths share one upload
     * branch.
     */
    static void pickFromGallery(MyNameCardEdit edit)
    {
        try
        {
            Intent intent;
            // The one brand matched here gets ACTION_PICK; all others get GET_CONTENT, with the
            // same crop extras.
            if ("Xiaomi".equals(Build.BRAND))
            {
                intent = new Intent("android.intent.action.PICK", null);
            }
            else
            {
                intent = new Intent("android.intent.action.GET_CONTENT", null);
            }
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 4);
            intent.putExtra("aspectY", 4);
            intent.putExtra("scale", true);
            intent.putExtra("output", edit.avatarUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            edit.startActivityForResult(intent, 4);
        }
        catch (Exception e)
        {
            // Any failure, such as no app being able to handle the intent, is only logged.
            e.printStackTrace();
        }
    }

    /**
     * The capture is named from the current time down to the second, so two shots taken within the
     * same second get the same name. The result returns as request code 2, which starts the crop.
     */
    static void takePhoto(MyNameCardEdit edit)
    {
        try
        {
            File dir = edit.cameraDir;
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            String fileName = "IMG_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(date) + ".jpg";
            edit.captureFile = new File(dir, fileName);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", Uri.fromFile(edit.captureFile));
            intent.putExtra("return-data", true);
            edit.startActivityForResult(intent, 2);
        }
        catch (ActivityNotFoundException e)
        {
            // Only ActivityNotFoundException is caught here; any other exception propagates to the
            // caller.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_mynamecard_edit);
        // onDestroy removes the listener with this key.
        cacheKey = MessageCenter.getInstance().addListener(this);

        // Builds an alternation regex of the form "(a|b|...)" from the comma-separated blocked
        // names.
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        String[] sensitiveNames = "KK唱响,官方,运营,代理,客服,米秀,小米,巡管,管理,kktv,kktv1,kktv2,kktv3,kktv4,kktv5,kktv6,kktv7,kktv8,kktv9,kk唱响"
                .split(",");
        for (String name : sensitiveNames)
            builder.append(name + "|");
        // Replaces the trailing '|' with ')'. The name list is a fixed non-empty literal, so
        // length - 1 is always a valid index.
        builder.replace(builder.length() - 1, builder.length(), ")");
        invalidNamePattern = Pattern.compile(builder.toString());

        // userInfo starts as a copy of the session profile, so saveChanges can detect which fields
        // were edited.
        userInfo = new UserInfo();
        userInfo.setSex(SessionManager.getInstance().getSex());
        userInfo.setNickName(SessionManager.getInstance().getNickName());
        userInfo.setCityId(SessionManager.getInstance().getCityId());
        sex = userInfo.getSex();
        cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        // Makes sure the folder exists before takePhoto writes into it; the mkdirs result is not
        // checked.
        cameraDir.mkdirs();
        // Restores the pending capture path after recreation, so request code 2 can find the
        // photo.
        String savedCapture = (savedInstanceState == null) ? null : savedInstanceState.getString("captureFile");
        if (savedCapture != null) captureFile = new File(savedCapture);

        ((TextView)findViewById(R.id.kk_title_text)).setText(R.string.kk_namecard_edit_title);
        ((ImageView)findViewById(R.id.left_bt)).setOnClickListener(new SaveClickListener(this));
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        nickNameView = (TextView)findViewById(R.id.nick_name);
        sexView = (ImageView)findViewById(R.id.sex);
        cityView = (TextView)findViewById(R.id.city);
        avatarView = (ImageView)findViewById(R.id.avatar);

        // A single fixed temp path serves as the output of both the gallery crop and the camera
        // crop, and each new crop overwrites it.
        String fileName = AppPaths.avatarDir + "tempAvatar.jpg";
        avatarUri = Uri.parse("file:///" + fileName);
        avatarFile = new File(fileName);
        if (!avatarFile.getParentFile().exists()) avatarFile.getParentFile().mkdirs();

        // The views are filled from the session, not from userInfo.
        refreshProfile();
        MeshowUtil.setContext(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (captureFile != null) outState.putString("captureFile", captureFile.getAbsolutePath());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregisters before the views are nulled, so onMessage is no longer called and cannot
        // reach views that are now null.
        MessageCenter.getInstance().removeListener(cacheKey);
        cacheKey = null;
        nickNameView = null;
        avatarView = null;
        sexView = null;
        cityView = null;
        userInfo = null;
    }

    private void refreshProfile()
    {
        nickNameView.setText(SessionManager.getInstance().getNickName());
        loadAvatar(false);
        // Sex 1 shows the man icon; any other value, including 0, shows the woman icon.
        int sexId = (SessionManager.getInstance().getSex() == 1) ? R.drawable.kk_sex_icon_man : R.drawable.kk_sex_icon_women;
        sexView.setImageResource(sexId);
        int cityId = SessionManager.getInstance().getCityId();
        // A city id of 0 means no city and clears the label.
        if (cityId != 0)
        {
            String cityName = MeshowUtil.getFullCityName(this, cityId);
            cityView.setText(cityName);
        }
        else cityView.setText("");
    }

    private void loadAvatar(boolean changeSex)
    {
        String avatarUrl = SessionManager.getInstance().getAvatarUrl();
        int userSex = changeSex ? userInfo.getSex() : SessionManager.getInstance().getSex();
        int avatarDefaId = (userSex == 1) ? R.drawable.kk_default_avatar_big_men : R.drawable.kk_default_avatar_big_women;
        if (avatarUrl == null || "".equals(avatarUrl) || !avatarUrl.startsWith("http://") || !MeshowUtil.isSdCardMounted())
        {
            avatarView.setImageResource(avatarDefaId);
            return;
        }
        // The cache file is named by the URL's hashCode: for example, a hash of -42 gives
        // avatarDir + "-42". onMessage case 202 builds the same path.
        String avatarPath = AppPaths.avatarDir + avatarUrl.hashCode();
        if (new File(avatarPath).exists())
        {
            avatarView.setImageURI(Uri.parse(avatarPath));
        }
        else
        {
            // Queues a download and shows the default image meanwhile; message 202 reports the
            // finished download, and onMessage then swaps in the file.
            DownloadTask task = new DownloadTask(avatarUrl, avatarPath);
            DownloadManager.getInstance().addTask(task);
            avatarView.setImageResource(avatarDefaId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                // The result comes from CitySetter. Only userInfo and the label change here; the
                // update is sent later by saveChanges.
                case 1:
                    if (null != data)
                    {
                        SortableEntry city = (SortableEntry)data.getSerializableExtra("cityId");
                        if (null != city)
                        {
                            int cityId = city.getSortKey();
                            userInfo.setCityId(cityId);
                            String cityName = MeshowUtil.getFullCityName(this, cityId);
                            cityView.setText(cityName);
                        }
                    }
                    break;
                // The result comes from takePhoto: the capture is cropped to a 256x256 square JPEG
                // at avatarUri, and the crop returns as request code 4.
                case 2:
                    if (null != captureFile && captureFile.exists())
                    {
                        try
                        {
                            Intent intent = new Intent("com.android.camera.action.CROP");
                            intent.setDataAndType(Uri.fromFile(captureFile), "image/*");
                            intent.putExtra("crop", "true");
                            intent.putExtra("aspectX", 4);
                            intent.putExtra("aspectY", 4);
                            intent.putExtra("outputX", 256);
                            intent.putExtra("outputY", 256);
                            intent.putExtra("scale", true);
                            // With return-data false, the crop writes to the output URI instead of
                            // returning a bitmap in the intent.
                            intent.putExtra("return-data", false);
                            intent.putExtra("output", avatarUri);
                            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                            intent.putExtra("noFaceDetection", true);
                            startActivityForResult(intent, 4);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else MeshowUtil.showToast(this, R.string.kk_error_file_not_found);
                    break;
                // Both crop paths end here, and the cropped image is uploaded.
                case 4:
                    uploadDialog = new ProgressDialog(this);
                    uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    uploadDialog.setCanceledOnTouchOutside(false);
                    uploadDialog.setCancelable(true);

                    String filePath = null;
                    // Below API 19 the fixed temp file is used. From API 19 on, a URI returned in
                    // the intent is resolved to a path; if there is none, the temp file is used.
                    if (Build.VERSION.SDK_INT < 19)
                    {
                        filePath = avatarFile.getAbsolutePath();
                    }
                    else
                    {
                        Uri uri = (data == null) ? null : data.getData();
                        if (null == uri)
                        {
                            filePath = avatarFile.getAbsolutePath();
                        }
                        else
                        {
                            filePath = MeshowUtil.getPathFromUri(this, uri);
                        }
                    }

                    UploadTask task = new UploadTask(filePath, 0);
                    uploadDialog.setMessage(getResources().getString(R.string.kk_uploading));
                    // If the user cancels the dialog, DialogCancelListener receives the upload
                    // task.
                    uploadDialog.setOnCancelListener(new DialogCancelListener(this, task));
                    task.context = this;
                    // The task carries this activity as its context and the progress dialog as its
                    // tag.
                    task.tag = uploadDialog;
                    UploadHelper.getInstance().upload(task);
                    uploadDialog.show();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // This runs before super finishes the activity; a result set after finishing would not
        // reach the caller.
        saveChanges();
        super.onBackPressed();
    }

    /**
     * Compares userInfo with the session field by field and sends at most one update request.
     */
    final void saveChanges()
    {
        boolean hasChanges = false;
        if (userInfo.getSex() != SessionManager.getInstance().getSex()) hasChanges = true;
        // A null pending nickname does not count as a change.
        if (userInfo.getNickName() != null && !userInfo.getNickName().equals(SessionManager.getInstance().getNickName())) hasChanges = true;
        // A city id of 0 counts as no city change.
        if (userInfo.getCityId() != 0 && userInfo.getCityId() != SessionManager.getInstance().getCityId()) hasChanges = true;
        if (hasChanges)
        {
            // If there are changes but no token or no network, a toast is shown and no result code
            // is set.
            if (SessionManager.getInstance().getToken() == null) // 未登录
            {
                MeshowUtil.showToast(this, R.string.kk_login_not_yet);
            }
            else if (MeshowUtil.getNetworkType(this) == 0)
            {
                MeshowUtil.showToast(this, R.string.kk_error_no_network);
            }
            else
            {
                RequestManager.getInstance().requestUpdateProfile(userInfo);
                // Result 15 means an update was sent; 16 means nothing differed.
                setResult(15);
            }
        }
        else setResult(16);
    }

    public void onNameClick(View view)
    {
        // A new dialog is built only when none exists or the previous one is hidden, so two never
        // stack.
        if (nameDialog == null || !nameDialog.isShowing())
        {
            nameDialog = new Dialog(this, R.style.Theme_KKDialog);
            nameDialog.setCanceledOnTouchOutside(true);

            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(R.layout.kk_name_card_dialog, null);
            EditText inputEditor;
            ((TextView)contentView.findViewById(R.id.title)).setText(R.string.kk_edit_name);

            EditInputLayout oldNameCardInput = (EditInputLayout)contentView.findViewById(R.id.name_card_old);
            inputEditor = (EditText)oldNameCardInput.findViewById(R.id.edt_input);
            inputEditor.setText(SessionManager.getInstance().getNickName());
            inputEditor.setSelectAllOnFocus(true);
            inputEditor.setHint(R.string.kk_edit_name_hint);
            inputEditor.setSingleLine(true);
            inputEditor.setLines(1);
            // Input is capped at 10 characters.
            inputEditor.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });

            Button button = (Button)contentView.findViewById(R.id.positive_button);
            button.setText(R.string.kk_save);
            // The confirm listener receives the editor so it can read the new name.
            button.setOnClickListener(new NickNameConfirmListener(this, inputEditor));

            nameDialog.setContentView(contentView);
            nameDialog.show();
            inputEditor.requestFocus();
        }
    }

    public void onSexClick(View view)
    {
        // Each call builds a fresh dialog, which tapping outside does not close.
        final Dialog dialog = new Dialog(this, R.style.Theme_KKDialog);
        dialog.setCanceledOnTouchOutside(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.kk_sex_select_window, null);
        Button next = (Button)contentView.findViewById(R.id.next_btn);
        Button cancel = (Button)contentView.findViewById(R.id.cancel_btn);
        ImageView manChoice = (ImageView)contentView.findViewById(R.id.man_choice);
        ImageView womanChoice = (ImageView)contentView.findViewById(R.id.woman_choice);

        dialog.setContentView(contentView);
        dialog.show();

        // Highlights the current choice: 1 is man, and any other value is woman.
        if (sex == 1)
        {
            manChoice.setImageResource(R.drawable.kk_enroll_sex_man_pressed);
            womanChoice.setImageResource(R.drawable.kk_enroll_sex_woman_normal);
        }
        else
        {
            womanChoice.setImageResource(R.drawable.kk_enroll_sex_woman_pressed);
            manChoice.setImageResource(R.drawable.kk_enroll_sex_man_normal);
        }

        // Each choice listener receives both images, with the clicked image first.
        manChoice.setOnClickListener(new MaleSelectListener(this, manChoice, womanChoice));
        womanChoice.setOnClickListener(new FemaleSelectListener(this, womanChoice, manChoice));
        next.setOnClickListener(new SexConfirmListener(this, dialog));
        cancel.setOnClickListener(new SexRestoreListener(this, dialog));
    }

    public void onCityClick(View view)
    {
        Intent intent = new Intent(this, CitySetter.class);
        // Request code 1 routes the picked city back through onActivityResult.
        startActivityForResult(intent, 1);
    }

    public void onAvatarClick(View v)
    {
        // Checks storage, then login, then network; the first check that fails shows its toast and
        // stops.
        if (!MeshowUtil.isSdCardMounted())
        {
            MeshowUtil.showToast(this, R.string.kk_no_sdcard);
            return;
        }
        if (SessionManager.getInstance().getToken() == null)
        {
            MeshowUtil.showToast(this, R.string.kk_login_not_yet);
            return;
        }
        if (MeshowUtil.getNetworkType(this) == 0)
        {
            MeshowUtil.showToast(this, R.string.kk_error_no_network);
            return;
        }
        // The camera item comes first and the gallery item second.
        final ActionSheetDialog actionSheet = new ActionSheetDialog(this);
        actionSheet.addItem(R.string.kk_take_photo_camera, R.color.kk_standard_blue, new NameCardPopupActionOneListener(this, actionSheet))
                .addItem(R.string.kk_take_photo_grallery, R.color.kk_standard_blue, new NameCardPopupActionTwoListener(this, actionSheet)).show();
    }

    @Override
    public final void onMessage(AppMessage msg)
    {
        if ("onMsg->" + msg.messageType == null)
        {
        }
        // The invalid-token code is checked before the message type, so it takes priority for
        // every message type.
        if (msg.resultCode == 30001005)
        {
            if (!isFinishing()) MeshowUtil.showReloginDialog(this, getString(R.string.app_name), getString(R.string.kk_error_http_invalid_token), false);
        }
        else switch (msg.messageType)
        {
            // A download has finished. The image changes only if the task's URL still equals the
            // session avatar URL, so a download for an older URL cannot overwrite the image.
            case 202:
                if (msg.resultCode == 0)
                {
                    DownloadTask task = (DownloadTask)msg.data;
                    if (task != null)
                    {
                        String url = SessionManager.getInstance().getAvatarUrl();
                        if (url != null && url.equals(task.url))
                        {
                            int defaId = (SessionManager.getInstance().getSex() == 1) ? R.drawable.kk_default_avatar_big_men : R.drawable.kk_default_avatar_big_women;
                            // Uses the same hashCode-named path as loadAvatar.
                            String avatarPath = AppPaths.avatarDir + url.hashCode();
                            if (new File(avatarPath).exists()) avatarView.setImageURI(Uri.parse(avatarPath));
                            else avatarView.setImageResource(defaId);
                        }
                    }
                }
                break;
            case 10001013:
                // The profile update succeeded, so the views are re-read from the session.
                if (msg.resultCode == 0) refreshProfile();
                break;
            case 10005002:
                // The progress dialog is always closed and dropped, so the next showModifyDialog
                // call creates a new one.
                if (modifyDialog != null && modifyDialog.isShowing()) modifyDialog.dismiss();
                modifyDialog = null;
                int result = msg.resultCode;
                if (result == 0)
                {
                    // The message's UserInfo replaces the whole local copy, including its sex and
                    // city fields.
                    userInfo = (UserInfo)msg.data;
                    nickNameView.setText(userInfo.getNickName());
                    SessionManager.getInstance().setNickName(userInfo.getNickName());
                    if (nameDialog != null && nameDialog.isShowing())
                    {
                        nameDialog.dismiss();
                        nameDialog = null;
                    }
                }
                else
                {
                    // The error code maps to a message, and the pending name reverts to the
                    // session name so saveChanges sees no name change.
                    MeshowUtil.showToast(this, getString(ApiUrlBuilder.getErrorResId(result)));
                    userInfo.setNickName(SessionManager.getInstance().getNickName());
                }
                break;
        }
    }
}
