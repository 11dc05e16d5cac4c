// Stand-in for SweetAlertDialog (cn.pedant.SweetAlert): a plain android.app.Dialog with title, content, custom view
// and confirm, cancel and neutral buttons; no animations.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Builds a plain dialog from an inflated layout whose confirm, cancel and neutral buttons each
 * call their set listener, or dismiss the dialog when none is set. The alert type is stored but
 * never changes how the dialog looks.
 */
public class SweetAlertDialog extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final View dialogView;
    private final TextView titleText;
    private final TextView contentText;
    private final FrameLayout customViewContainer;
    private final Button confirmButton;
    private final Button cancelButton;
    private final Button neutralButton;
    private int alertType;
    private OnSweetClickListener confirmClickListener;
    private OnSweetClickListener cancelClickListener;
    private OnSweetClickListener neutralClickListener;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        titleText = (TextView) dialogView.findViewById(R.id.title_text);
        contentText = (TextView) dialogView.findViewById(R.id.content_text);
        customViewContainer = (FrameLayout) dialogView.findViewById(R.id.custom_view);
        confirmButton = (Button) dialogView.findViewById(R.id.confirm_button);
        cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
        neutralButton = (Button) dialogView.findViewById(R.id.neutral_button);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (neutralClickListener != null) {
                    neutralClickListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, not in the constructor, so callers may still call requestWindowFeature before show().
        setContentView(dialogView);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText.setText(text);
        titleText.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText.setText(text);
        contentText.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setCustomView(View view) {
        customViewContainer.removeAllViews();
        customViewContainer.addView(view);
        customViewContainer.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public String getConfirmText() {
        return confirmButton.getText().toString();
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setNeutralButton(String text, OnSweetClickListener listener) {
        neutralButton.setText(text);
        neutralButton.setVisibility(View.VISIBLE);
        neutralClickListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    /**
     * Only records the type, unlike the library, which also redraws the dialog's icon for the new
     * type.
     */
    public void changeAlertType(int alertType) {
        this.alertType = alertType;
    }

    /**
     * Closes at once, with none of the library's closing animation.
     */
    public void dismissWithAnimation() {
        dismiss();
    }
}
