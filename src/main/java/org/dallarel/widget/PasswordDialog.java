/*
 * Builds and shows a password dialog for the notes app, styled with its own theme, white title
 * text and a custom background. showDialog(act, type, title) inflates the password layout and
 * passes its two fields, detail text and two clear icons to setPasswordView. That method sets them
 * up for the mode given by type and returns the title and the two button labels. The dialog is
 * created with null button listeners, shown at once, then wrapped in a PasswordDialog. The caller
 * attaches the real positive-button handler through setPButtonOCL, and a dismiss handler through
 * setODL, on the shown instance.
 */
package org.dallarel.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.dallarel.notepad.Constants;
import org.dallarel.notepad.R;
import org.dallarel.notepad.Strings;
import org.dallarel.notepad.User;
import org.dallarel.notepad.Utils;

public class PasswordDialog implements Constants{
    /**
     * The wrapped dialog that every instance method works on; it is already shown when built
     * through the static showDialog.
     */
    private AlertDialog dialog;
    
    public PasswordDialog(AlertDialog dialog){
        this.dialog = dialog;
    }
    
    /**
     * Labels and field setup must come from setPasswordView before the Builder runs, because the
     * title and both button texts are taken from its returned array.
     */
    public static PasswordDialog showDialog(MyActivity act, byte type, String title){
        LayoutInflater inflater = act.getLayoutInflater();
        final View layout = inflater.inflate(R.layout.password, null);
        final EditText editText1 = (EditText) layout.findViewById(R.id.editText1);
        final EditText editText2 = (EditText) layout.findViewById(R.id.editText2);
        final TextView dialogDetail = (TextView) layout.findViewById(R.id.textView1);
        final ImageView errorDelete1 = (ImageView) layout.findViewById(R.id.imageView1);
        final ImageView errorDelete2 = (ImageView) layout.findViewById(R.id.imageView2);
        
        final String[] dialogText = setPasswordView(type, editText1, editText2, dialogDetail, errorDelete1, errorDelete2, title);
        final AlertDialog dialog = new AlertDialog.Builder(act, R.style.Theme_MyPassword)
        .setIcon(null)
        .setTitle(dialogText[0])
        .setView(layout)
        .setPositiveButton(dialogText[1], null)
        .setNegativeButton(dialogText[2], null)
        .create();
        
        // The dialog is shown before the title colour and window background are changed, since the
        // title view is looked up in the dialog's view tree.
        showDialog(dialog);
        setTitleTextColor(dialog, Color.WHITE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.password_dialog_background_color);
        
        // The instance is returned only after the dialog is showing, so getButton in setPButtonOCL
        // finds a real positive button.
        return new PasswordDialog(dialog);
    }
    
    /**
     * Returns {title, positive label, negative label}. Slot 2 is always the Cancel text, and slots
     * 0 and 1 are filled by the case matching type. Field hints, visibility and the clear-icon
     * listeners are set here too.
     */
    private static String[] setPasswordView(byte type, final EditText editText1, final EditText editText2, TextView dialogDetail, final ImageView errorDelete1, final ImageView errorDelete2, String titleName){
        String[] result = new String[3];
        
        // Shared by both clear icons: it empties the matching field by view id, then hides the
        // icon that was tapped.
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.imageView1:
                    editText1.setText("");
                    break;
                case R.id.imageView2:
                    editText2.setText("");
                    break;
                }
                
                v.setVisibility(View.GONE);
            }
        };
        // The first clear icon is wired in every mode; the second is only wired in the setting and
        // change modes below.
        errorDelete1.setOnClickListener(ocl);
        errorDelete1.setBackgroundResource(User.EFFECT_RIPPLE);
        errorDelete1.setVisibility(View.GONE);
        errorDelete2.setVisibility(View.GONE);
        
        final TextWatcher DeleteButtonTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            // One watcher serves both fields, and it tells them apart by comparing the Editable
            // with each field's own Editable. Each icon shows only while its field has at least
            // one character.
            @Override
            public void afterTextChanged(Editable s) {
                if(s == editText1.getEditableText()){
                    errorDelete1.setVisibility((s.length() > 0) ? View.VISIBLE : View.GONE);
                }
                else if(s == editText2.getEditableText()){
                    errorDelete2.setVisibility((s.length() > 0) ? View.VISIBLE : View.GONE);
                }
            }
        };
        
        editText1.addTextChangedListener(DeleteButtonTextWatcher);
        
        final View.OnFocusChangeListener DeleteButtonFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                switch(v.getId()){
                case R.id.editText1:
                    if(hasFocus && editText1.getText().length() > 0){
                        errorDelete1.setVisibility(View.VISIBLE);
                    }
                    else{
                        errorDelete1.setVisibility(View.GONE);
                    }
                    break;
                case R.id.editText2:
                    if(hasFocus && editText2.getText().length() > 0){
                        errorDelete2.setVisibility(View.VISIBLE);
                    }
                    else{
                        errorDelete2.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        };
        
        editText1.setOnFocusChangeListener(DeleteButtonFocusChangeListener);
        editText1.setHint(Strings.Password_PasswordHint1());
        
        // The passing, delete and restore modes hide the second field and use a single entry. The
        // setting, change and backup modes keep it visible for a second entry.
        switch(type){
        case PASSWORD_MODE_PASSWORDPASSING_BEFORE_MEMOEDIT:
        case PASSWORD_MODE_PASSWORDPASSING_BEFORE_MEMODELETE:
        case PASSWORD_MODE_PASSWORDPASSING_BEFORE_PASSWORDEDIT:
            // 비밀노트 pass
            result[0] = Strings.Password_WindowTitle_passing();
            editText2.setVisibility(View.GONE);
            // The note title is turned into a placeholder when null and shortened by the Utils
            // helpers before it goes into the detail text.
            dialogDetail.setText(Strings.Password_Detail_passing(Utils.reduceString(Utils.noTitle_If_Null(titleName))));
            result[1] = Strings.Password_WindowButton_ok();
            break;
        case PASSWORD_MODE_PASSWORDSETTING:
            // 비밀번호 설정
            result[0] = Strings.Password_WindowTitle_setting();
            editText2.setHint(Strings.Password_PasswordHint2());
            dialogDetail.setText(Strings.Password_Detail_setting());
            result[1] = Strings.Password_WindowButton_set();
            
            // Only here and in the change case does the second field get the watcher, focus
            // listener and clear-icon click. In backup mode that field stays visible, but its icon
            // stays hidden.
            editText2.addTextChangedListener(DeleteButtonTextWatcher);
            editText2.setOnFocusChangeListener(DeleteButtonFocusChangeListener);
            errorDelete2.setOnClickListener(ocl);
            errorDelete2.setBackgroundResource(User.EFFECT_RIPPLE);
            break;
        case PASSWORD_MODE_PASSWORDCHANGE:
            // 비밀번호 변경
            result[0] = Strings.Password_WindowTitle_change();
            editText2.setHint(Strings.Password_PasswordHint2());
            dialogDetail.setText(Strings.Password_Detail_change());
            result[1] = Strings.Password_WindowButton_change();
            
            editText2.addTextChangedListener(DeleteButtonTextWatcher);
            editText2.setOnFocusChangeListener(DeleteButtonFocusChangeListener);
            errorDelete2.setOnClickListener(ocl);
            errorDelete2.setBackgroundResource(User.EFFECT_RIPPLE);
            break;
        case PASSWORD_MODE_PASSWORDDELETE:
            // 비밀번호 삭제
            result[0] = Strings.Password_WindowTitle_delete();
            editText2.setVisibility(View.GONE);
            dialogDetail.setText(Strings.Password_Detail_delete(Utils.reduceString(Utils.noTitle_If_Null(titleName))));
            result[1] = Strings.Password_WindowButton_delete();
            break;
        case PASSWORD_MODE_BACKUP:
            // 백업 비밀번호 설정
            result[0] = Strings.Backup_PasswordSetting();
            result[1] = Strings.Ok();
            
            editText1.setHint(Strings.Backup_PasswordEnter1());
            editText2.setHint(Strings.Backup_PasswordConfirm());
            dialogDetail.setText(Strings.Backup_PasswordExplanationBackup());
            break;
        case PASSWORD_MODE_RESTORE:
            // 복원시 비밀번호 확인
            result[0] = Strings.Backup_PasswordEnter();
            result[1] = Strings.Ok();

            editText1.setHint(Strings.Backup_PasswordEnter2());
            editText2.setVisibility(View.GONE);
            dialogDetail.setText(Strings.Backup_PasswordExplanationRestore());
            break;
        }
        
        result[2] = Strings.Cancel();
        return result;
    }
    
    private static void setTitleTextColor(AlertDialog dialog, int color){
        Context context = dialog.getContext();
        // Looks up the framework's dialog title view by resource name. A result of 0 means the id
        // was not found, and the colour change is then skipped.
        int alertTitleId = context.getResources().getIdentifier("android:id/alertTitle", null, null);
        if(alertTitleId != 0){
            TextView alertTitle = ((TextView) dialog.findViewById(alertTitleId));
            alertTitle.setTextColor(color);
        }
    }
    
    /**
     * Replaces the click listener on the shown positive button. Android's default handler, which
     * dismisses the dialog, no longer runs, so the caller decides when to call dismiss.
     */
    public void setPButtonOCL(View.OnClickListener ocl){
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(ocl);
    }
    
    public void setODL(DialogInterface.OnDismissListener odl){
        dialog.setOnDismissListener(odl);
    }
    
    /**
     * Finds a view by id inside the dialog, for example R.id.editText1. findViewById gives null
     * when no such view exists.
     */
    public EditText getEditText(int id){
        return (EditText) dialog.findViewById(id);
    }
    
    /**
     * Used by the static factory before an instance exists; it applies the same colour as the
     * public showDialog.
     */
    private static void showDialog(AlertDialog dialog){
        Utils.showDialog(dialog, COLOR_LIGHTGREEN);
    }
    
    public void showDialog(){
        Utils.showDialog(dialog, COLOR_LIGHTGREEN);
    }
    
    public void dismiss(){
        Utils.dismissDialog(dialog);
    }
}
