/*
 * Shows settlement data for a chosen date, or the latest purchases, in a two-page pager with
 * settlement and summary tabs, and prints the summary data on request. The selected day, month and
 * year, and the last loaded purchases, survive recreation through the saved-state bundle.
 * loadPurchases posts the selection and the device toggle to the purchases endpoint; on success it
 * stores the reply and calls showPages, which sets the title and builds a fresh pager adapter.
 * Page order follows language: in English the settlement page is index 0 and the summary page is
 * 1, otherwise they are swapped. The print button is shown only off the settlement page, and only
 * when printer settings allow it.
 */
package app.form;

import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.network.bean.Response;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.garsator.android.print.PrinterService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.adapters.PurchasesPagerAdapter;
import app.location2.BaseLocationFragment;
import app.http.ApiTask;
import app.net.callback.BaseResponseHandler;
import app.net.callback.PurchasesResponseHolder;
import app.prefs.PrinterSettings;
import app.print.receipt.SettlementReceipt;
import app.session.Session;
import money.whish.android.R;
import money.whish.android.request.SettlementRequest;
import money.whish.android.response.ResponsePurchases;
import money.whish.android.response.SettlementSummaryDetails;
import money.whish.android.response.SettlementSummaryResponse;

public class SettlementGroupFragment extends BaseLocationFragment {
    public static final int DEFAULT_INDEX = 0;
    public ViewPager pager;
    public TextView titleText;
    public TextView settlementTab;
    public TextView summaryTab;
    /**
     * selectedMonth is 1-based (January is 1), unlike Calendar.MONTH. The "all" button sets all
     * three fields to -1, which showPages reads as "latest purchases".
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;
    /**
     * When non-null, this date seeds the date picker; otherwise the picker opens on today.
     */
    public Date selectedDate;

    /**
     * Last successful purchases reply, saved under "total" so the pages can be rebuilt without a
     * new request.
     */
    public ResponsePurchases purchases;
    public int currentYear;
    /**
     * currentMonth is 1-based like selectedMonth; both current fields are set from today in
     * onViewCreated.
     */
    public int currentMonth;
    public Calendar today;
    public ImageView printButton;
    public SwitchCompat deviceToggle;
    public TextView toggleLabel;

    /**
     * Slots indexed by pager position. The print handler acts only when the slot for the current
     * page is non-null, and it treats that slot as a SettlementSummaryFragment.
     */
    public SettlementPage[] pages = new SettlementPage[2];

    /**
     * Marker type with no members, used only as the element type of pages.
     */
    public interface SettlementPage {
    }


    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_settlement_group_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match onSaveInstanceState. A missing int key reads as 0, so each date
        // field is restored only as well as it was saved.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("total")) {
                purchases = (ResponsePurchases) savedInstanceState.getSerializable("total");
            }
            selectedDay = savedInstanceState.getInt("day");
            selectedMonth = savedInstanceState.getInt("month");
            selectedYear = savedInstanceState.getInt("year");
            if (savedInstanceState.containsKey("mDate")) {
                selectedDate = (Date) savedInstanceState.getSerializable("mDate");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (purchases != null) {
            outState.putSerializable("total", purchases);
        }
        outState.putInt("day", selectedDay);
        outState.putInt("month", selectedMonth);
        outState.putInt("year", selectedYear);
        if (selectedDate != null) {
            outState.putSerializable("mDate", selectedDate);
        }
    }

    @Override
    public void onViewCreated(View convertView, Bundle savedInstanceState) {
        super.onViewCreated(convertView, savedInstanceState);

        pager = convertView.findViewById(R.id.viewPager);
        titleText = (TextView) convertView.findViewById(R.id.text);
        // Captured once per view creation and used both for the default date and for the picker's
        // maximum date.
        today = Calendar.getInstance();
        settlementTab = (TextView) convertView.findViewById(R.id.buttonsettlemnt);
        summaryTab = (TextView) convertView.findViewById(R.id.buttonsummary);
        deviceToggle = convertView.findViewById(R.id.toggle);
        toggleLabel = convertView.findViewById(R.id.toggle_label);
        deviceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggleLabel.setText(R.string.current_device);
                    deviceToggle.setContentDescription(getString(R.string.current_device));
                } else {
                    toggleLabel.setText(R.string.all_devices);
                    deviceToggle.setContentDescription(getString(R.string.all_devices));
                }
                loadPurchases();
            }
        });

        // On a fresh start the selection defaults to today. The +1 turns the 0-based Calendar
        // month into the 1-based form used here, so March (Calendar value 2) is stored as 3.
        if (savedInstanceState == null) {
            selectedYear = today.get(Calendar.YEAR);
            selectedMonth = today.get(Calendar.MONTH) + 1;
            selectedDay = today.get(Calendar.DAY_OF_MONTH);
        }
        currentYear = today.get(Calendar.YEAR);
        currentMonth = today.get(Calendar.MONTH) + 1;
        settlementTab.setSelected(true);
        settlementTab.setTextColor(getResources().getColor(R.color.whish_pink));

        // The print button belongs to the activity's toolbar, not to this fragment's layout, and
        // its image is replaced with the printer icon.
        printButton = ((RelativeLayout) getActivity().findViewById(R.id.toolbar)).findViewById(R.id.user);
        printButton.setImageResource(R.drawable.printer);

        ImageView calenderView = convertView.findViewById(R.id.calender);
        calenderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog();
            }
        });

        // Initial visibility: the button is shown only when printing is enabled and the pager is
        // not on the settlement page for the current language. For example, in English with the
        // pager at index 1 it is shown if the setting is on.
        if (PrinterSettings.instance.isShowButtonPrint()
                && !(pager.getCurrentItem() == 0 && Session.instance.isEnglish())
                && !(pager.getCurrentItem() == 1 && !Session.instance.isEnglish())
        ) {
            printButton.setVisibility(View.VISIBLE);
        } else {
            printButton.setVisibility(View.GONE);
        }

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "printing" toast appears before the checks below. All summary responses are
                // flattened into one detail list; an empty list only shows a notice, and printing
                // starts only after the summary page's Bluetooth permission check passes.
                if (pages[pager.getCurrentItem()] != null) {
                    Toast.makeText(getContext(), R.string.printing, Toast.LENGTH_SHORT).show();
                    SettlementSummaryFragment summaryFragment = (SettlementSummaryFragment) pages[pager.getCurrentItem()];
                    ArrayList<SettlementSummaryDetails> details = new ArrayList<>();
                    for (SettlementSummaryResponse response : summaryFragment.summary.getSettlementSummaryResponses()) {
                        details.addAll(response.getDetails());
                    }
                    if (details.size() == 0) {
                        Toast.makeText(summaryFragment.callbacks, R.string.no_items_to_print, Toast.LENGTH_SHORT).show();
                    } else if (summaryFragment.ensureBluetoothPermission()) {
                        PrinterService.startPrint(new SettlementReceipt(details, summaryFragment.summary.getTotalSales(),
                                summaryFragment.summary.getTotalProfit()), summaryFragment.getActivity(), true);
                    }
                }
            }
        });

        // The settlement tab maps to page 0 in English and page 1 otherwise.
        convertView.findViewById(R.id.buttonsettlemnt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settlementTab.setTextColor(getResources().getColor(R.color.whish_pink));
                TextView tx = convertView.findViewById(R.id.buttonsummary);
                tx.setTextColor(getResources().getColor(R.color.vgrey_dark));
                if (Session.instance.isEnglish()) {
                    pager.setCurrentItem(0);
                } else {
                    pager.setCurrentItem(1);
                }
            }
        });
        // The summary tab uses the opposite mapping to the settlement tab.
        convertView.findViewById(R.id.buttonsummary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settlementTab.setTextColor(getResources().getColor(R.color.whish_pink));
                TextView tx = convertView.findViewById(R.id.buttonsettlemnt);
                tx.setTextColor(getResources().getColor(R.color.vgrey_dark));
                if (Session.instance.isEnglish()) {
                    pager.setCurrentItem(1);
                } else {
                    pager.setCurrentItem(0);
                }
            }
        });

        pager.setId(R.id.viewPager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // Keeps the tab highlight, the tab selection state and the print button in step with
            // swipes. The settlement page (0 in English, 1 otherwise) always hides the button, and
            // the other page shows it only when printing is enabled.
            @Override
            public void onPageSelected(int position) {
                if (Session.instance.isEnglish()) {
                    if (position == 0) {
                        printButton.setVisibility(View.GONE);
                        TextView tx = convertView.findViewById(R.id.buttonsettlemnt);
                        tx.setTextColor(getResources().getColor(R.color.whish_pink));
                        tx = convertView.findViewById(R.id.buttonsummary);
                        tx.setTextColor(getResources().getColor(R.color.vgrey_dark));
                        convertView.findViewById(R.id.buttonsummary).setSelected(false);
                        convertView.findViewById(R.id.buttonsettlemnt).setSelected(true);
                    } else {
                        if (!PrinterSettings.instance.isShowButtonPrint()) {
                            printButton.setVisibility(View.GONE);
                        } else {
                            printButton.setVisibility(View.VISIBLE);
                        }
                        convertView.findViewById(R.id.buttonsettlemnt).setSelected(false);
                        convertView.findViewById(R.id.buttonsummary).setSelected(true);
                        TextView tx = convertView.findViewById(R.id.buttonsummary);
                        tx.setTextColor(getResources().getColor(R.color.whish_pink));
                        tx = convertView.findViewById(R.id.buttonsettlemnt);
                        tx.setTextColor(getResources().getColor(R.color.vgrey_dark));
                    }
                } else {
                    if (position == 1) {
                        printButton.setVisibility(View.GONE);
                        TextView tx = convertView.findViewById(R.id.buttonsettlemnt);
                        tx.setTextColor(getResources().getColor(R.color.whish_pink));
                        tx = convertView.findViewById(R.id.buttonsummary);
                        tx.setTextColor(getResources().getColor(R.color.vgrey_dark));
                        convertView.findViewById(R.id.buttonsummary).setSelected(false);
                        convertView.findViewById(R.id.buttonsettlemnt).setSelected(true);
                    } else {
                        if (!PrinterSettings.instance.isShowButtonPrint()) {
                            printButton.setVisibility(View.GONE);
                        } else {
                            printButton.setVisibility(View.VISIBLE);
                        }
                        convertView.findViewById(R.id.buttonsettlemnt).setSelected(false);
                        convertView.findViewById(R.id.buttonsummary).setSelected(true);
                        TextView tx = convertView.findViewById(R.id.buttonsummary);
                        tx.setTextColor(getResources().getColor(R.color.whish_pink));
                        tx = convertView.findViewById(R.id.buttonsettlemnt);
                        tx.setTextColor(getResources().getColor(R.color.vgrey_dark));
                    }
                }
            }
        });
        // A new request is made on a fresh start, or when no purchases were restored. Otherwise
        // the pages are rebuilt from the restored reply without a network call.
        if (savedInstanceState == null || purchases == null) {
            loadPurchases();
        } else {
            showPages();
        }
        convertView.findViewById(R.id.all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 in all three fields is the "latest purchases" selection. It is sent to the
                // server as is, and showPages shows the last-purchases title for it.
                selectedDay = -1;
                selectedMonth = -1;
                selectedYear = -1;
                loadPurchases();
            }
        });
    }

    /**
     * Opens a date picker on selectedDate, or on today, with the calendar view hidden. Lollipop
     * and later use the dialog theme and DatePickerListener2; older versions use the default theme
     * and FormDateListener. Both receive the picked date.
     */
    private void showDatePickerDialog() {
        Calendar calendar = Calendar.getInstance();
        if (selectedDate != null) {
            calendar.setTime(selectedDate);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DatePickerDialog _date = new DatePickerDialog(getContext(), R.style.DialogTheme, new DatePickerListener2(this),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            Calendar calendar1 = Calendar.getInstance();
            _date.getDatePicker().setCalendarViewShown(false);
            // Today becomes the maximum date only when currentMonth is 2 or more. In January
            // currentMonth - 2 is -1, so no limit is set.
            if (currentMonth - 2 >= 0) {
                calendar1.set(currentYear, currentMonth - 2, 1);
                _date.getDatePicker().setMaxDate(today.getTimeInMillis());
            }
            _date.show();
        } else {
            DatePickerDialog _date = new DatePickerDialog(getContext(), new FormDateListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            _date.getDatePicker().setCalendarViewShown(false);
            Calendar calendar1 = Calendar.getInstance();
            if (currentMonth - 2 >= 0) {
                calendar1.set(currentYear, currentMonth - 2, 1);
                _date.getDatePicker().setMaxDate(today.getTimeInMillis());
            }
            _date.show();
        }
    }


    /**
     * Sends the current selection to the "transaction/purchases" path. account is the inverse of
     * the toggle, so the checked "current device" state sends false. Failures are left to
     * BaseResponseHandler's default handling.
     */
    public void loadPurchases() {
        SettlementRequest request = new SettlementRequest();
        request.setYear(selectedYear);
        request.setMonth(selectedMonth);
        request.setDay(selectedDay);
        request.setAccount(!deviceToggle.isChecked());
        request.toString();
        String url = Session.instance.url + "transaction" + "/purchases";

        ApiTask task = new ApiTask(url, true);
        task.setBody(request);
        // The double cast fits the holder into the field's declared generic type; it is unchecked,
        // and the reply is read as ResponsePurchases in onSuccess.
        task.typeRef = (TypeReference<Response<?>>) (TypeReference) new PurchasesResponseHolder();
        Session.instance.addDeviceInfo(task);

        task.listener = new BaseResponseHandler(this) {
            @Override
            public void onSuccess(Object response) {
                ResponsePurchases purchases = (ResponsePurchases) response;
                SettlementGroupFragment.this.purchases = purchases;
                showPages();
            }
        };
        task.executeAsync();
    }

    /**
     * Hides the print button, sets the title from the selection, resets the tabs to settlement,
     * replaces the pager adapter, and moves to the settlement page for the current language.
     */
    public final void showPages() {
        printButton.setVisibility(View.GONE);
        if (selectedYear == -1) {
            titleText.setText(getString(R.string.last_purchases));
        } else {
            String month;
            // Turns the 1-based month into an abbreviation. Day 5 and month 9 give "5 Sept."
            // followed by the year; any value outside 1 to 12 falls to "Jan".
            switch (selectedMonth) {
                case 1: {
                    month = "Jan.";
                    break;
                }
                case 2: {
                    month = "Feb.";
                    break;
                }
                case 3: {
                    month = "Mar.";
                    break;
                }
                case 4: {
                    month = "Apr.";
                    break;
                }
                case 5: {
                    month = "May";
                    break;
                }
                case 6: {
                    month = "June";
                    break;
                }
                case 7: {
                    month = "July";
                    break;
                }
                case 8: {
                    month = "Aug.";
                    break;
                }
                case 9: {
                    month = "Sept.";
                    break;
                }
                case 10: {
                    month = "Oct.";
                    break;
                }
                case 11: {
                    month = "Nov.";
                    break;
                }
                case 12: {
                    month = "Dec.";
                    break;
                }
                default: {
                    month = "Jan";
                    break;
                }
            }
            String date = selectedDay + " " + month + " " + selectedYear;
            titleText.setText(date);

        }

        summaryTab.setTextColor(getResources().getColor(R.color.vgrey_dark));
        summaryTab.setSelected(false);
        settlementTab.setSelected(true);
        settlementTab.setTextColor(getResources().getColor(R.color.whish_pink));

        pager.removeAllViewsInLayout();
        // The new adapter gets the child fragment manager, the stored purchases and selectedYear,
        // which is -1 for the latest-purchases view.
        pager.setAdapter(new PurchasesPagerAdapter(getChildFragmentManager(),
                purchases,
                selectedYear
        ));
        // The settlement page is index 1 in other languages and 0 in English, matching the tab
        // click handlers.
        if (!Session.instance.isEnglish()) {
            pager.setCurrentItem(1, true);
        } else {
            pager.setCurrentItem(0, true);
        }
    }
}
