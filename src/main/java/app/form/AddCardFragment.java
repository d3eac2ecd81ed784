/*
 * Collects a new card's number, expiry month and year, security code, nickname and holder name,
 * and submits them as a RequestAddCreditCard through an asynchronous ApiTask to the session's
 * "credit-card/add/card" endpoint, with CreditCardResultCallback handling the reply. onViewCreated
 * binds the fields, then attaches a CardFormatWatcher to most of them and this fragment as key
 * listener to four of them. The watcher inserts dashes into the card number as it is typed and
 * moves focus forward once a field is full. onKey does the reverse: a delete on an empty field
 * moves focus back to the previous field.
 */
package app.form;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garsator.android.network.bean.Response;

import java.util.Arrays;

import app.location2.BaseLocationFragment;
import app.net.callback.CreditCardResponseType;
import app.session.Session;
import app.http.ApiTask;
import app.ui.payment.UiUtils;
import money.whish.android.R;
import money.whish.android.request.RequestAddCreditCard;

public class AddCardFragment extends BaseLocationFragment implements View.OnKeyListener {

  public EditText expiryMonth;
  public EditText expiryYear;
  public EditText cardNumber;
  public EditText ccvValue;
  public EditText nickname;
  public EditText cardHolder;
  public boolean saveCcv;

  @Override public int getLayoutResource(Bundle savedInstanceState) {
    return R.layout.frag_addcc;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      saveCcv = getArguments().getBoolean("saveccv");
    }
  }

  @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
    // Only key-down is handled; every other action is passed on.
    if (event.getAction() != KeyEvent.ACTION_DOWN) {
      return false;
    }

    // A delete on an empty field steps back in entry order: month to card number, year to month,
    // CCV to year, nickname to CCV. Other ids leave nextView null, so the key passes through.
    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
      View nextView = null;
      switch (v.getId()) {
        case R.id.expiry_month:
          nextView = cardNumber;
          break;
        case R.id.expiry_year:
          nextView = expiryMonth;
          break;
        case R.id.ccv_value:
          nextView = expiryYear;
          break;
        case R.id.nicknamevalue:
          nextView = ccvValue;
          break;
      }
      if (v instanceof EditText) {
        EditText editText = (EditText) v;
        String text = editText.getText().toString();
        if (text.isEmpty() && nextView != null) {
          nextView.requestFocus();
          // Returning true consumes the key event once focus has moved.
          return true;
        }
      }
    }

    // Other keys, and a delete on a field that still has text, are left to the EditText's normal
    // handling.
    return false;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    TextView submit = (TextView) view.findViewById(R.id.submit);
    submit.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String month = expiryMonth.getText().toString().trim();
        String year = expiryYear.getText().toString().trim();
        String ccv = ccvValue.getText().toString().trim();
        // Dashes added by CardFormatWatcher are stripped, so "3782-822463-10005" is sent as
        // "378282246310005".
        String number = cardNumber.getText().toString().trim().replace("-", "");
        String label = nickname.getText().toString().trim();
        String holder = cardHolder.getText().toString().trim();

        // The only check is that no trimmed field is empty; lengths and digit formats are not
        // validated here.
        if (month.isEmpty() || year.isEmpty() || ccv.isEmpty() || number
            .isEmpty() || label.isEmpty() || holder.isEmpty()) {
          Toast.makeText(getContext(), R.string.missing_fields, Toast.LENGTH_SHORT)
              .show();
          return;
        }

        UiUtils.hideKeyboardForView(getContext(), cardNumber);
        String url = Session.instance.url + "credit-card/add/card";
        RequestAddCreditCard requestAddCreditCard = new RequestAddCreditCard();
        requestAddCreditCard.setMonth(month);
        requestAddCreditCard.setLabelName(label);
        requestAddCreditCard.setYear(year);
        requestAddCreditCard.setCardHolderName(holder);
        requestAddCreditCard.setNumber(number);
        // Cards added from this screen are always sent as non-primary.
        requestAddCreditCard.setPrimary(false);
        requestAddCreditCard.setSecurityCode(ccv);
        ApiTask creditCardAddTask = new ApiTask(url, true);
        creditCardAddTask.setBody(requestAddCreditCard);
        creditCardAddTask.typeRef = new CreditCardResponseType();
        Session.instance.addDeviceInfo(creditCardAddTask);
        // The callback receives this fragment in both roles, plus the entered CCV.
        creditCardAddTask.listener = new CreditCardResultCallback(AddCardFragment.this, AddCardFragment.this, ccv);
        creditCardAddTask.executeAsync();

      }
    });
    // The click handler reads these fields only when clicked, so binding them after the listener
    // is set still works.
    expiryMonth = (EditText) view.findViewById(R.id.expiry_month);
    expiryYear = (EditText) view.findViewById(R.id.expiry_year);
    ccvValue = (EditText) view.findViewById(R.id.ccv_value);
    cardNumber = (EditText) view.findViewById(R.id.card_number);
    nickname = (EditText) view.findViewById(R.id.nicknamevalue);
    cardHolder = (EditText) view.findViewById(R.id.cardholdervalue);

    // cardHolder gets no watcher. The nickname and CCV watchers fall through to the default branch
    // and do nothing.
    cardNumber.addTextChangedListener(new CardFormatWatcher(cardNumber));
    expiryMonth.addTextChangedListener(new CardFormatWatcher(expiryMonth));
    expiryYear.addTextChangedListener(new CardFormatWatcher(expiryYear));
    ccvValue.addTextChangedListener(new CardFormatWatcher(ccvValue));
    nickname.addTextChangedListener(new CardFormatWatcher(nickname));

    // Card number and card holder get no key listener, so a delete never moves focus back out of
    // them.
    expiryMonth.setOnKeyListener(this);
    expiryYear.setOnKeyListener(this);
    ccvValue.setOnKeyListener(this);
    nickname.setOnKeyListener(this);

  }

  /**
   * One instance per field; afterTextChanged switches on the id of the watched view to choose the
   * rule.
   */
  public class CardFormatWatcher implements TextWatcher {
    public View view;

    public CardFormatWatcher(View view) {
      this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      switch (view.getId()) {
        case R.id.expiry_month: {

          // Two digits complete the month, for example "07", and focus moves to the year.
          if (s.toString().length() == 2) {
            expiryYear.requestFocus();
          }
          break;
        }
        case R.id.expiry_year: {
          // A two-digit year moves focus to the CCV field.
          if (s.toString().length() == 2) {
            ccvValue.requestFocus();
          }
          break;
        }
        case R.id.card_number: {
          // Numbers starting with 34 or 37 are grouped 4-6-5, all others in groups of four.
          if (s.toString().trim().startsWith("34") || s.toString().trim().startsWith("37")) {
            // 15 digits plus 2 dashes gives the 17-character limit. The filter is set on every
            // change, so changing the prefix also changes the limit.
            cardNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(17) });

            // After a backspace leaves "3782-", the dangling dash is removed, giving "3782".
            // Editing the Editable here calls this watcher again with the new text.
            if (s.length() > 0 && (s.length() == 5) && '-' == s.charAt(s.length() - 1)) {
              s.delete(s.length() - 1, s.length());
            }
            // Typing a fifth digit with no dash yet turns "37828" into "3782-8". A split length of
            // 1 or less means no dash is present.
            if (s.length() > 0 && (s.length() == 5) && Character.isDigit(s.charAt(s.length() - 1)) && TextUtils.split(s.toString(), "" + '-').length <= 1) {
              s.insert(s.length() - 1, String.valueOf('-'));
            }

            // The same backspace cleanup at the second group boundary: "3782-822463-" becomes
            // "3782-822463".
            if (s.length() > 0 && (s.length() == 12) && '-' == s.charAt(s.length() - 1)) {
              s.delete(s.length() - 1, s.length());
            }

            // At 12 characters, "3782-8224631", a second dash is put before the last digit; at
            // most one may exist before.
            if (s.length() > 0 && (s.length() == 12)) {
              char ch = s.charAt(s.length() - 1);

              String[] mPattern = TextUtils.split(s.toString(), String.valueOf('-'));
              Arrays.toString(mPattern);
              // Two or fewer pieces means at most one dash, so "3782-8224631" becomes
              // "3782-822463-1".
              if (Character.isDigit(ch) && TextUtils.split(s.toString(), String.valueOf('-'))
                  .length <= 2) {
                s.insert(s.length() - 1, String.valueOf('-'));
              }
            }

            // At 17 characters the number is complete and focus moves to the expiry month.
            if (s.toString().length() == 17) {
              expiryMonth.requestFocus();
            }
          } else {
            // 16 digits plus 3 dashes gives the 19-character limit.
            cardNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(19) });
            // At lengths 5, 10 and 15, a trailing dash left by a backspace is removed: "4111-"
            // becomes "4111".
            if (s.length() > 0 && (s.length() % 5) == 0 && '-' == s.charAt(s.length() - 1)) {
              s.delete(s.length() - 1, s.length());
            }
            // At lengths 5, 10 and 15, a digit in the last place gets a dash inserted before it
            // while there are fewer than three dashes (three or fewer split pieces): "41111"
            // becomes "4111-1".
            if (s.length() > 0 && (s.length() % 5) == 0 && Character.isDigit(s.charAt(s.length() - 1)) && TextUtils.split(s.toString(), "" + '-').length <= 3) {
              s.insert(s.length() - 1, String.valueOf('-'));
            }

            // At 19 characters the number is complete and focus moves to the expiry month.
            if (s.toString().length() == 19) {
              expiryMonth.requestFocus();
            }
          }
          break;
        }
        default:
          break;
      }
    }
  }
}
