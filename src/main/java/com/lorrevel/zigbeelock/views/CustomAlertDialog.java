/*
 * Shows a dialog fragment in one of four forms (list, edit field, message, or single-button
 * confirm), chosen by the int stored under startTag in the fragment arguments. onCreateView
 * inflates one shared layout and wires both buttons. onStart then reads the arguments, reveals the
 * matching part and sizes the window. Button texts must be set through
 * setPositiveButton/setNegativeButton before the view is created, because they are copied onto the
 * buttons only in onCreateView. The listeners, in contrast, are read at click time.
 */
package com.lorrevel.zigbeelock.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrevel.zigbeelock.R;

import java.util.ArrayList;

public class CustomAlertDialog extends DialogFragment {
    public static final String contentTag="contentTag";
    public static final String dataTag="dataTag";
    public static final String startTag="startTag";
    public static final String titleTag="titleTag";
    public static final int STYLE_LIST=1;
    public static final int STYLE_EDIT=2;
    public static final int STYLE_CONTENT=3;
    public static final int STYLE_CONFIRM=4;
    ListView listView;
    private RelativeLayout listviewContainer;
    private LinearLayout layout;
    private TextView titleTv,contentTv,positiveTv,negativeTv;
    private EditText editEt;

    private onClickListener positiveListener;
    private onClickListener negativeListener;
    private String positiveStr;
    private String negativeStr;
    /**
     * Keeps repeated onStart calls, such as after the app returns from the background, from
     * overwriting text the user has already edited.
     */
    private boolean editPresetDone;
    /**
     * Shared with myAdapter, which reads this list directly for its count and rows.
     */
    ArrayList<String> items=new ArrayList<>();
    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.i("test","onCreateView");
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View root=inflater.inflate(R.layout.list_dialog_fragment,container,false);
        listviewContainer = root.findViewById(R.id.dialog_list_container);
        titleTv=root.findViewById(R.id.dialog_title);
        contentTv=root.findViewById(R.id.dialog_content);
        editEt=root.findViewById(R.id.dialog_edittext);
        listView=root.findViewById(R.id.dialog_list);
        positiveTv=root.findViewById(R.id.dialog_ok);
        negativeTv=root.findViewById(R.id.dialog_cancle);
        initPositiveListener();
        initNegativeListener();
        // Enables the positive button only while the field holds text, so in edit style an empty
        // entry cannot be confirmed.
        editEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len=editEt.getText().length();
                if (s.length()==0){
                    positiveTv.setEnabled(false);
                }else {
                    positiveTv.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editEt.setFilters(new InputFilter[]{filter});
        return root;
    }

    /**
     * Budget in width units, where ASCII characters count 1 and all others count 2. If setMaxLen
     * is never called it stays 0, and every insertion comes back empty.
     */
    private int maxLen;
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //估算已存在字符长度
            int lenExist=0;
            int m=0;
            while (lenExist <= maxLen && m < dest.length()) {
                char c = dest.charAt(m++);
                if (m > dstart && m <= dend)
                    continue;
                if (c < 128)
                    lenExist++;
                else
                    lenExist += 2;
            }
            //判断是否超出长度
            if(lenExist>maxLen){
                return dest.subSequence(0,m-1);
            }
            //估算输入字符长度
            int lenInput = 0;
            m=0;
            while (lenExist + lenInput <= maxLen && m < source.length()) {
                char c = source.charAt(m++);
                if (c < 128)
                    lenInput++;
                else
                    lenInput += 2;
            }
            //判断是否超出长度
            if (lenExist + lenInput > maxLen) {
                return source.subSequence(0,m-1);
            } else {
                return source.subSequence(0,m);
            }
        }
    };

    public void setMaxLen(int maxLen){
        this.maxLen=maxLen;
    }

    /**
     * Clicking with no listener only cancels. Otherwise the listener gets the trimmed field text,
     * which stays empty in styles that leave the field hidden.
     */
    private void initPositiveListener(){
        positiveTv.setText(positiveStr);
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener==null){
                    getDialog().cancel();
                    return;
                }
                String content="";
                Editable et=editEt.getText();
                if (et!=null){
                    content=editEt.getText().toString().trim();
                }
                positiveListener.onclick(v,content);
                getDialog().cancel();
            }
        });
    }

    /**
     * The negative listener always receives an empty string, not the field text.
     */
    private void initNegativeListener(){
        negativeTv.setText(negativeStr);
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener==null){
                    getDialog().cancel();
                    return;
                }
                String content="";
                Editable et=editEt.getText();
                if (et!=null){
                   content=editEt.getText().toString().trim();
                }
                negativeListener.onclick(v,"");
                getDialog().cancel();
            }
        });
    }

    public void setPositiveButton(String content,onClickListener listener){
        positiveStr =content;
        positiveListener =listener;
    }

    public void setNegativeButton(String content,onClickListener listener){
        negativeStr =content;
        negativeListener =listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("test","onStart");
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Bundle bundle=getArguments();
            int startStyle=bundle.getInt(startTag,STYLE_CONTENT);   //启动风格
            String title=bundle.getString(titleTag,"标题");
            titleTv.setText(title);
            switch (startStyle){
                // Confirm is the message form with the negative button hidden. Width is 80% of the
                // screen, e.g. 864 px on a 1080 px display.
                case STYLE_CONFIRM:
                    String content=bundle.getString(contentTag,"");
                    contentTv.setText(content);
                    contentTv.setVisibility(View.VISIBLE);
                    negativeTv.setVisibility(View.GONE);
                    dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                    break;
                case STYLE_CONTENT:
                    content=bundle.getString(contentTag,"");
                    contentTv.setText(content);
                    contentTv.setVisibility(View.VISIBLE);
                    dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                    break;
                // On a 1080x1920 screen this gives a 972x1152 window. The dataTag list must be
                // present, since addAll is called on it directly. Clearing first stops rows from
                // doubling when onStart runs again.
                case STYLE_LIST:
                    dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), dm.heightPixels * 3 / 5);
                    listviewContainer.setVisibility(View.VISIBLE);
                    ArrayList<String> values=bundle.getStringArrayList(dataTag);
                    items.clear();
                    items.addAll(values);
                    listView.setAdapter(new myAdapter(getActivity()));
                    break;
                case STYLE_EDIT:
                    // The button is disabled before setText, and setText then fires the watcher,
                    // so a non-empty preset re-enables it. Placing the cursor at the end lets
                    // typing continue after the preset.
                    if (!editPresetDone) {
                        editPresetDone = true;
                        positiveTv.setEnabled(false);
                        content=bundle.getString(dataTag,"");
                        editEt.setText(content);
                        editEt.setSelection(editEt.getText().length());
                    }
                    editEt.setVisibility(View.VISIBLE);
                    dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Outside taps are ignored in edit style so that a half-typed entry is not
                    // lost by accident.
                    dialog.setCanceledOnTouchOutside(false);
                    break;
            }
        }

    }

    /**
     * Applies the CustomAlertDialog theme, then adds the fragment through the activity's fragment
     * manager under the given tag.
     */
    public void show(Activity context, String tag) {
        int theme = R.style.CustomAlertDialog;
        setStyle(theme, theme);
        super.show(context.getFragmentManager(), tag);
    }

    public  final class ViewHolder {
        public Button viewBtn;
        public TextView title;
        public TextView info;
        public ImageView img;
    }


    public interface onClickListener{
        void onclick(View view,String content);
    }

    /**
     * Renders each string in items as one row of the list layout, reading the outer list live.
     */
    class myAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private final Context context;

        /**
         * 通过传递进来的内容去初始化数据
         *
         * @param context
         */
        public myAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            //正常情况，convertView 为 null 所以会走，同一用这个进行优化
            if (convertView == null) {
                holder = new ViewHolder();
                // Rows are inflated once, and the holder stored as the tag lets a recycled row
                // skip findViewById.
                convertView = inflater.inflate(R.layout.item_list, null);
                holder.title =  convertView.findViewById(R.id.item_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String devTitle=items.get(position);
            holder.title.setText(devTitle);
            return convertView;
        }
    }

}
