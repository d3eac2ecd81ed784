/*
 * Builds a QR payment screen from the delegate's QR data, optionally collects an amount and sends
 * a payment request for the button tapped. A button whose text is "creditcard" opens
 * PayWithCreditCardActivity; any other button sends the request directly. The card activity and
 * the external payment activity both return under request code 2. onActivityResult then copies
 * price, card id and URL-data id into paymentRequest and sends it again. paymentRequest is saved
 * and restored through the instance-state bundle, so it survives the process being killed while
 * another activity is open.
 */
package app.form;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.network.bean.Pair;
import com.garsator.android.network.bean.Response;
import com.garsator.android.network.bean.ResponseQR;

import money.whish.android.R;
import money.whish.android.activity.ExternalPaymentActivity;
import money.whish.android.activity.PayWithCreditCardActivity;
import money.whish.android.request.PaymentRequest;
import money.whish.android.response.InsufficientBalancePaymentOption;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.ResponseFetchPrice;

import app.adapters.PairAdapter;
import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.util.RequestFactory;
import app.session.Session;
import app.ui.payment.UiUtils;

public class QrPaymentFragment extends BaseLocationFragment {

  /**
   * Shown only when the QR data has no fixed total; its visibility decides whether an amount goes
   * into the request.
   */
  public EditText amountInput;
  public QrPaymentDelegate delegate;
  public ResponseQR qrData;
  public ItemResponse selectedItem;
  /**
   * Replaced on every button tap and completed in onActivityResult, which requires it to be set
   * when the request-code-2 result arrives.
   */
  public PaymentRequest paymentRequest;
  /**
   * True means the next text change came from the user. It is set false just before the watcher
   * writes its own formatted text, and that echoed change turns it back to true without
   * reformatting.
   */
  public boolean ignoreTextChange = true;

  @Override
  public int getLayoutResource(Bundle savedInstanceState) {
    return R.layout.frag_qr_payment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof QrPaymentDelegate) {
      delegate = (QrPaymentDelegate) context;
    } else if (getParentFragment() instanceof QrPaymentDelegate) {
      delegate = (QrPaymentDelegate) getParentFragment();
    } else {
      throw new RuntimeException(context + " must implement FragmentQRPaymentDelegate");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      // if coming from death, recover
      paymentRequest = (PaymentRequest) savedInstanceState.getSerializable("request");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    delegate = null;
  }

  @Override
  public void onPause() {
    super.onPause();
    // amountInput is assigned in onViewCreated, so this relies on the view having been created.
    UiUtils.hideKeyboardForView(amountInput.getContext(), amountInput);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("request", paymentRequest);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Delegate data is read again each time the view is created, not kept in saved state.
    qrData = delegate.getQrData();
    selectedItem = delegate.getItem();
    TextView header = view.findViewById(R.id.header);
    TextView label = view.findViewById(R.id.label);
    TextView totalLabel = view.findViewById(R.id.total_label);
    TextView total = view.findViewById(R.id.total);
    amountInput = view.findViewById(R.id.amount);
    header.setText(qrData.getHeader());
    // A missing label hides both the label and the divider below it.
    if (qrData.getLabel() == null) {
      label.setVisibility(View.GONE);
      view.findViewById(R.id.line1).setVisibility(View.GONE);
    } else {
      label.setText(qrData.getLabel());
    }
    // With a fixed total no amount is collected, so no amount is set on the request here.
    if (qrData.getTotal() != null) {
      totalLabel.setText(qrData.getTotal().getLabel());
      total.setText(qrData.getTotal().getText());
      amountInput.setVisibility(View.GONE);
    } else {
      amountInput.setVisibility(View.VISIBLE);
      amountInput.setHint(qrData.getAmountHint());
      amountInput.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
          // skip the change caused by our own reformatting below
          if (!ignoreTextChange) {
            ignoreTextChange = true;
          } else {
            // Commas are stripped before parsing, so text already formatted as "1,234" parses back
            // to 1234. A parse failure is printed and the typed text is left as it is.
            if (!s.toString().trim().isEmpty()) {
              try {
                Number stringValue = UiUtils.parseNumber(s.toString().trim().replace(",", ""));
                String amount;
                if (qrData.getAmountFormat() != null && !qrData.getAmountFormat().isEmpty()) {
                  amount = UiUtils.formatNumberWithPattern(stringValue, qrData.getAmountFormat());
                } else {
                  amount = UiUtils.formatNumber(stringValue);
                }
                // Clearing the flag makes the afterTextChanged call caused by setText skip
                // formatting. The cursor then goes to the end of the new text.
                ignoreTextChange = false;
                amountInput.setText(amount);
                amountInput.setSelection(amount.length());
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        }
      });
      view.findViewById(R.id.totalrl).setVisibility(View.GONE);
    }
    RecyclerView recycler = view.findViewById(R.id.recycler);
    if (qrData.getItems() != null) {
      recycler.setLayoutManager(new LinearLayoutManager(getContext()));
      recycler.setAdapter(new PairAdapter(qrData.getItems(), R.layout.pay_items));
    } else {
      recycler.setVisibility(View.GONE);
      view.findViewById(R.id.line2).setVisibility(View.GONE);
    }
    Button buttonFirst = view.findViewById(R.id.button_first);
    Button buttonSecond = view.findViewById(R.id.button_second);
    // The first two entries label the two buttons; any further entries get no button.
    if (!qrData.getButtons().isEmpty()) {
      buttonFirst.setText(((Pair) qrData.getButtons().get(0)).getLabel());
      if (qrData.getButtons().size() > 1) {
        buttonSecond.setText(((Pair) qrData.getButtons().get(1)).getLabel());
      } else {
        buttonSecond.setVisibility(View.GONE);
      }
    } else {
      buttonSecond.setVisibility(View.GONE);
      buttonFirst.setVisibility(View.GONE);
    }
    View.OnClickListener buttonsListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int index;
        // Any click not from button_first is treated as index 1.
        if (v.getId() == R.id.button_first) {
          index = 0;
        } else {
          index = 1;
        }
        paymentRequest = new PaymentRequest();
        paymentRequest.setId(qrData.getId());
        if (amountInput.getVisibility() == View.VISIBLE) {
          String amount = amountInput.getText().toString();
          // An empty amount only shows an error; nothing is sent, though paymentRequest has
          // already been replaced.
          if (amount.isEmpty()) {
            amountInput.setError(getString(R.string.required_input));
            return;
          }
          double realAmount;
          // Parsing with the same pattern used for display turns the formatted text back into its
          // number.
          if (qrData.getAmountFormat() != null && !qrData.getAmountFormat().isEmpty()) {
            realAmount = UiUtils.parseNumberWithPattern(amount, qrData.getAmountFormat()).doubleValue();
          } else {
            realAmount = UiUtils.parseNumber(amount).doubleValue();
          }
          paymentRequest.setAmount(realAmount);
        }
        UiUtils.hideKeyboardForView(amountInput.getContext(), amountInput);
        // The button's text acts as the action key and its label as the caption.
        if (((Pair) qrData.getButtons().get(index)).getText().equals("creditcard")) {
          startCreditCardPayment(QrPaymentFragment.this);
        } else {
          startPaymentRequest();
        }
      }
    };
    buttonFirst.setOnClickListener(buttonsListener);
    buttonSecond.setOnClickListener(buttonsListener);
  }

  /**
   * Sends paymentRequest asynchronously. Success finishes the host activity. Insufficient balance
   * shows payment options: picking one goes to the credit-card flow, while a fetched price opens
   * the external payment activity. Both return through onActivityResult with request code 2.
   */
  public final void startPaymentRequest() {
    ApiTask task = RequestFactory.createQrPaymentTask();
    task.setBody(paymentRequest);
    task.listener = new BaseResponseHandler<Void>(this) {
      @Override
      public void onSuccess(Void responseBean) {
        getHostActivity().finish();
      }

      @Override
      public void onBalanceInsufficient(Response result) {
        UiUtils.showInsufficientBalanceOptions(result, QrPaymentFragment.this, new UiUtils.PaymentCallback() {
          @Override
          public void onOptionSelected(InsufficientBalancePaymentOption selected) {
            startCreditCardPayment(QrPaymentFragment.this);
          }

          @Override
          public void onPriceFetched(ResponseFetchPrice response) {
            Intent intent = new Intent(getActivity(), ExternalPaymentActivity.class);
            intent.putExtra("fetch_price", response);
            intent.putExtra("label", selectedItem.getLabel());
            startActivityForResult(intent, 2);
            // The slide direction is mirrored for non-English sessions.
            if (Session.instance.isEnglish()) {
              getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            } else {
              getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            }
          }
        });
      }
    };
    // Same raw-type cast pattern, so a body-less Response<Void> fits the task's Response<?> field.
    task.typeRef = (TypeReference<Response<?>>) (TypeReference) new TypeReference<Response<Void>>() {
    };
    task.executeAsync();
  }

  /**
   * Builds a second, unsent payment task from the same request. It passes that task, together with
   * the selected item's icon, icon URL and label, to the card activity under request code 2.
   */
  public static void startCreditCardPayment(QrPaymentFragment self) {
    ApiTask task = RequestFactory.createQrPaymentTask();
    task.setBody(self.paymentRequest);
    Intent intent = new Intent(self.getActivity(), PayWithCreditCardActivity.class);
    intent.putExtra("request", task);
    intent.putExtra("image", self.selectedItem.getIcon());
    intent.putExtra("imageUrl", self.selectedItem.getIconUrl());
    intent.putExtra("label", self.selectedItem.getLabel());
    self.startActivityForResult(intent, 2);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 2) {
      // A result without data, such as a cancelled activity, sends nothing.
      if (data == null) return;
      long price = data.getLongExtra("price", -1);
      long id = data.getLongExtra("cardId", -1);
      // A missing cardId defaults to -1 and marks the payment as external; a missing price is
      // likewise stored as -1.
      if (id == -1) {
        paymentRequest.setExternalPayment(true);
      }
      paymentRequest.setPrice(price);
      paymentRequest.setCreditCardId(id);
      String urlId = data.getStringExtra("id");
      // The URL-data id is only overwritten when the result supplies one.
      if (urlId != null) paymentRequest.setUrlDataId(urlId);
      startPaymentRequest();
    }
  }


  /**
   * Host contract supplying the QR data and the selected item; both are read in onViewCreated.
   */
  public interface QrPaymentDelegate {
    ResponseQR getQrData();

    ItemResponse getItem();
  }

}
