/*
 * Shows a centered, untitled dialog that lists return reasons as one text row each. When a row is
 * tapped it reports that reason's id and name to a listener and then closes. The constructor
 * stores the listener and the padding before it builds the list and window. setData fills the
 * inner adapter later, and each row reads the outer listener and padding when it is drawn.
 */
package com.android.hyuntao.moshidai.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hyuntao.moshidai.R;
import com.android.hyuntao.moshidai.adapter.SuperAdapter;
import com.android.hyuntao.moshidai.model.ReturnReasonModel;
import com.android.hyuntao.moshidai.util.DensityUtil;

import java.util.ArrayList;

/**
 * 退货单的原因
 */
public class AfterDetailReasonDialog extends Dialog {
   
    private ListView listView;
    /**
     * Row padding in pixels. The constructor replaces this default with 10dp converted for the
     * screen, before any row is built.
     */
    private int width = 10;
    private MyAdapter adapter;
    /**
     * Holds the last non-null list passed to setData.
     */
    private ArrayList<ReturnReasonModel> datas = new ArrayList<ReturnReasonModel>();
    
    public interface DialogOnClickListener {
        void onChoseReason(int id, String name);
    }
    
    /**
     * Rows read this at tap time, so replacing it through setDialogOnClickListener also affects
     * rows already on screen.
     */
    public DialogOnClickListener listener;
    
    /**
     * A null list is ignored, and the rows already shown stay in place.
     */
    public void setData(ArrayList<ReturnReasonModel> datas) {
        if (datas != null) {
            this.datas = datas;
            adapter.putNewData(datas);
        }
    }
    
    public AfterDetailReasonDialog(Activity context,DialogOnClickListener listener){
        super(context);
        this.width = DensityUtil.dip2px(context, 10);
        this.listener = listener;
        initView(context);
    }

    private void initView(Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_afterdetaildialog,null);
        listView = (ListView) view.findViewById(R.id.lt_type);
        adapter = new MyAdapter(context);
        listView.setAdapter(adapter);
       
        // The no-title feature is requested before setContentView, because Android refuses feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.PopupTopButtomAnimation);  //添加动画
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        
    }
    
    class MyAdapter extends SuperAdapter<ReturnReasonModel>{

        public MyAdapter(Activity activity) {
            super(activity);
        }
        
        /**
         * Builds a new centered TextView on every call without reusing convertView. A null item
         * gives a blank row with no click handler.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = new TextView(mConText);
            textView.setPadding(width,width,width,width);
            textView.setTextColor(mConText.getResources().getColor(R.color.font_black));
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            final ReturnReasonModel bean = getItem(position);
            if (bean != null) {
                textView.setText(bean.getName());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes after a tap even when no listener is set.
                        if (listener != null) {
                            listener.onChoseReason(bean.getId(), bean.getName());
                        }
                        AfterDetailReasonDialog.this.dismiss();
                    }
                });
            }
            return textView;
        }

    }

    /**
     * @param listener the listener to set
     */
    public void setDialogOnClickListener(DialogOnClickListener listener) {
        this.listener = listener;
    }
}
