/*
 * A targeting questionnaire shown as a dialog. The dialog is built on the first show and then
 * reused, so choices from earlier are kept with their labels. Tapping each of the three rows opens
 * a list dialog, and the picked index is stored in a field and shown on that row. Complete checks
 * carrier, then sex, then age group, and names the first one missing. Once all three are chosen it
 * turns the age group into a birth year and reports the three answers. Exit closes the dialog and
 * reports nothing.
 */
package com.eltetec.offerwall.ui.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.offerwall.data.UserInfo;
import com.eltetec.offerwall.utils.ClickListener;

import java.util.Calendar;

/**
 * Asks the user for carrier, sex and age group, so that the offers can be targeted. Complete sends
 * the three answers (sex 1 male, 2 female; birth as the first year of the age group), exit skips.
 */
public class TargetPopup {
    /**
     * Gets exactly one call per completed dialog: onPositive from complete or onNegative from
     * exit.
     */
    public interface TargetPopupListener {
        void onPositive(String carrier, int sex, String birth);

        void onNegative();
    }

    /**
     * Sent to the listener; the index of each code matches the carrier names built in show,
     * because both are read by the same picked index.
     */
    private static final String[] CARRIERS = {"SKT", "KT", "LGT"};
    /**
     * The first age of each group; it is used both for the list labels and for the birth-year
     * calculation.
     */
    private static final int[] AGE_GROUPS = {10, 20, 30, 40, 50, 60};

    private final Context context;
    private final TargetPopupListener listener;
    private Dialog dialog;
    /**
     * null until a carrier is picked, and complete checks for it.
     */
    private String carrier;
    /**
     * 0 means not chosen; a pick stores 1 or 2.
     */
    private int sex;
    /**
     * 0 means not chosen; a pick stores one of AGE_GROUPS, none of which is 0.
     */
    private int ageGroup;

    public TargetPopup(Context context, UserInfo userInfo, TargetPopupListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        // Built only once, so a later show brings back the same dialog with the earlier choices
        // still set.
        if (dialog == null) {
            dialog = new Dialog(context);
            // Back presses and outside taps do not close it; only the complete and exit buttons
            // do.
            dialog.setCancelable(false);
            dialog.setContentView(context.getResources().getIdentifier("layout_eltetec_target", "layout", context.getPackageName()));
            final TextView telecomText = find("text_eltetec_target_telecom");
            final TextView sexText = find("text_eltetec_target_sex");
            final TextView ageText = find("text_eltetec_target_age");
            final String[] carrierNames = {str("eltetec_offerwall_skt"), str("eltetec_offerwall_kt"), str("eltetec_offerwall_lgt")};
            final String[] sexNames = {str("eltetec_offerwall_male"), str("eltetec_offerwall_female")};
            final String[] ageNames = new String[AGE_GROUPS.length];
            for (int i = 0; i < AGE_GROUPS.length; i++) {
                // Each label is the number followed by the unit string, for example "20" plus the
                // unit.
                ageNames[i] = AGE_GROUPS[i] + str("eltetec_offerwall_age_unit");
            }
            dialog.findViewById(id("layout_eltetec_target_telecom")).setOnClickListener(new ClickListener() {
                @Override
                public void onSingleClick(View v) {
                    choose("eltetec_offerwall_select_telecom", carrierNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // which is the tapped row of carrierNames, so it selects the matching
                            // code.
                            carrier = CARRIERS[which];
                            telecomText.setText(carrierNames[which]);
                            d.dismiss();
                        }
                    });
                }
            });
            dialog.findViewById(id("layout_eltetec_target_sex")).setOnClickListener(new ClickListener() {
                @Override
                public void onSingleClick(View v) {
                    choose("eltetec_offerwall_select_sex", sexNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // Row 0 becomes 1 (male) and row 1 becomes 2 (female), keeping 0 free
                            // to mean not chosen.
                            sex = which + 1;
                            sexText.setText(sexNames[which]);
                            d.dismiss();
                        }
                    });
                }
            });
            dialog.findViewById(id("layout_eltetec_target_age")).setOnClickListener(new ClickListener() {
                @Override
                public void onSingleClick(View v) {
                    choose("eltetec_offerwall_select_age", ageNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // The group value itself is stored, for example 30 for the third row.
                            ageGroup = AGE_GROUPS[which];
                            ageText.setText(ageNames[which]);
                            d.dismiss();
                        }
                    });
                }
            });
            find("text_eltetec_offerwall_target_complete").setOnClickListener(new ClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The checks run in this order, so only the first missing answer is prompted.
                    if (carrier == null) {
                        toast("eltetec_offerwall_please_select_telecom");
                    } else if (sex == 0) {
                        toast("eltetec_offerwall_please_select_sex");
                    } else if (ageGroup == 0) {
                        toast("eltetec_offerwall_please_select_age");
                    } else {
                        // The dialog is closed before the listener runs, so a listener that opens
                        // another screen is not covered by it.
                        dialog.dismiss();
                        // Current year minus the group minus 9. With group 20 in year Y this gives
                        // Y−29, the earliest birth year of someone aged 20 to 29 this year.
                        int birthYear = Calendar.getInstance().get(Calendar.YEAR) - ageGroup - 9;
                        listener.onPositive(carrier, sex, String.valueOf(birthYear));
                    }
                }
            });
            find("text_eltetec_offerwall_target_exit").setOnClickListener(new ClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Leaves the choices unchanged, so a later show still displays them.
                    dialog.dismiss();
                    listener.onNegative();
                }
            });
        }
        dialog.show();
    }

    private void choose(String title, String[] names, DialogInterface.OnClickListener onChoice) {
        // The list closes only through d.dismiss in each choice handler above.
        new AlertDialog.Builder(context).setTitle(str(title)).setItems(names, onChoice).show();
    }

    private TextView find(String name) {
        return dialog.findViewById(id(name));
    }

    private int id(String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * Looks a string up by resource name and returns its text for the current locale.
     */
    private String str(String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    private void toast(String name) {
        Toast.makeText(context, str(name), Toast.LENGTH_SHORT).show();
    }
}
