/*
 * Lists the printers returned by the server, lets the user pick one, and then opens the barcode
 * scanner. The printers list is one shared instance: PrinterAdapter keeps a reference to it, and
 * handleResult refills it in place and then calls notifyDataSetChanged. printerAdapter must exist
 * before a reply arrives, because handleResult uses it. A confirmed tap stores the choice in
 * AppConfig.selectedPrinter and opens BarcodeScanActivity. An unusable reply or a request error
 * opens the scanner without storing any choice.
 */
package com.alletec.scan.mvp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alletec.scan.R;
import com.alletec.scan.api.ApiManager;
import com.alletec.scan.bean.BaseBean;
import com.alletec.scan.config.AppConfig;
import com.alletec.scan.data.PrinterData;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.util.ListUtils;
import com.alletec.scan.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 让用户选择自己的打印机
 */
public class SelectPrinterActivity extends BaseFragmentActivity {
    /**
     * Assigned by SelectPrinterActivity_ViewBinding from R.id.rv. It is set back to null by that
     * class's unbind.
     */
    @BindView(R.id.rv)
    RecyclerView recyclerView;

    private PrinterAdapter printerAdapter;
    /**
     * Passed to PrinterAdapter by reference, not copied. Clearing and refilling this list is what
     * changes the rows on screen.
     */
    private List<PrinterData> printers = new ArrayList<>();
    public static Intent newIntent(Context context){
        return new Intent(context,SelectPrinterActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_printer;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return "请选择打印机";
    }

    @Override
    protected void initViews() {
        // The adapter gets the activity's own list rather than a copy, so handleResult can update
        // the rows just by changing printers.
        printerAdapter = new PrinterAdapter(this,printers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(printerAdapter);
    }

    @Override
    protected void initData() {
        // Every path through the reply handler and the error handler dismisses this dialog.
        showProgressDialog();
        // A new BaseBean is the only request argument. The request runs on Schedulers.io, and the
        // callbacks run on the main thread because they change views and start activities.
        ApiManager.getInstance().getApiService().getPrinterList(new BaseBean())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResultData<List<PrinterData>>>() {
                    @Override
                    public void call(ResultData<List<PrinterData>> listResultData) {
                        handleResult(listResultData);
                    }

                    public void handleResult(ResultData<List<PrinterData>> result){
                        dismissProgressDialog();
                        // Success needs all three conditions: a non-null result, code "0", and a
                        // safeSize above zero. For example, code "0" with zero printers still
                        // takes the else branch.
                        if(result != null && "0".equals(result.getCode()) && ListUtils.safeSize(result.getData()) > 0){
                            // Clearing first stops a repeated load from adding duplicate rows.
                            printers.clear();
                            printers.addAll(result.getData());
                            printerAdapter.notifyDataSetChanged();
                        }else{
                            // With no usable list, the scanner opens without a printer being set
                            // here. A server message, when present, is toasted before the fixed
                            // network-error toast.
                            openBarcodeScan();
                            if(result != null && !TextUtils.isEmpty(result.getMessage())){
                                ToastUtils.showToast(SelectPrinterActivity.this,result.getMessage(),Toast.LENGTH_SHORT);
                            }
                            ToastUtils.showToast(SelectPrinterActivity.this,"网络错误",Toast.LENGTH_SHORT);
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // A thrown error is handled like an unusable reply: the dialog is dismissed, a
                    // toast is shown and the scanner opens.
                    public void handleError(Throwable e){
                        dismissProgressDialog();
                        ToastUtils.showToast(SelectPrinterActivity.this,"网络错误",Toast.LENGTH_SHORT);
                        openBarcodeScan();
                    }
                });
    }

    /**
     * Starts BarcodeScanActivity. This activity is not finished, so it stays on the back stack.
     */
    private void openBarcodeScan(){
        startActivity(BarcodeScanActivity.createIntent(SelectPrinterActivity.this));
    }




    /**
     * Turns each PrinterData into one item_printer row and turns a tap on a row into a confirm
     * dialog. It only reads printers, which the activity fills.
     */
    class PrinterAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<PrinterData> printers;

        private LayoutInflater inflater;

        public PrinterAdapter(Context context, List<PrinterData> printers) {
            this.context = context;
            this.printers = printers;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_printer, parent, false);
            return new PrinterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // onCreateViewHolder only ever returns PrinterViewHolder, so holders from this adapter
            // always pass this check.
            if (holder instanceof PrinterViewHolder) {
                PrinterViewHolder printerViewHolder = (PrinterViewHolder) holder;
                // Rows show getCn_name. getEn_name is read only when a choice is stored.
                printerViewHolder.textView.setText(this.printers.get(position).getCn_name());
                // A new listener is set on every bind and replaces the one left from the holder's
                // previous position. It captures position, so printers is read at that index when
                // the row is tapped.
                printerViewHolder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SelectPrinterActivity.this);
                        builder
                                .setTitle("请确认打印机")
                                .setMessage("选择" + printers.get(position).getCn_name() + "？")
                                .setCancelable(true)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // A new PrinterData is built from the English and Chinese
                                        // names, so a later clear or addAll on printers does not
                                        // change the stored choice.
                                        AppConfig.selectedPrinter = new PrinterData(printers.get(position).getEn_name(),printers.get(position).getCn_name());
                                        ToastUtils.showMessage(context, "已选择打印机：" + AppConfig.selectedPrinter.getCn_name(), Toast.LENGTH_SHORT);
                                        openBarcodeScan();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    // Cancel only closes the dialog and leaves
                                    // AppConfig.selectedPrinter as it was.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so its size after handleResult is the number of rows the
            // RecyclerView lays out.
            return ListUtils.safeSize(this.printers);
        }

        /**
         * Looks up print_tv once for each inflated row, so binding does not search the view tree
         * again.
         */
        class PrinterViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public PrinterViewHolder(View itemView) {
                super(itemView);
                this.textView = (TextView) itemView.findViewById(R.id.print_tv);
            }
        }
    }
}
