/*
 * Backs an offer list view by binding each AttpItem into one of several row layouts, chosen from
 * the response's list type and orientation. Portrait shows one item per row. Landscape pairs two
 * items per row, so getCount halves the item count and getView reads the item at position * 2 and
 * the one after it. getView inflates a layout and caches its child views in a ViewHolder on first
 * use. On every call it then rebinds text, images, sizes and click handlers, handing the category
 * badge to applyCategoryColor and the reward area to bindReward, and tapped items go to the
 * ItemClickListener.
 */
package com.eltetec.offerwall.ui.offerwall;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eltetec.offerwall.model.AttpItem;
import com.eltetec.offerwall.model.AttpResponse;
import com.eltetec.offerwall.utils.ClickListener;
import com.eltetec.offerwall.utils.log.Logger2;
import com.eltetec.offerwall.utils.loader.HttpRequest;
import com.eltetec.offerwall.utils.loader.core.image.ImageRequest;
import com.eltetec.offerwall.utils.view.imageview.EltetecCornerNetImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OfferwallAdapter extends BaseAdapter {

    private static final String TAG = "c";
    private Context context;
    private ArrayList<AttpItem> items;
    private AttpResponse options;
    private ItemClickListener clickListener;
    private LayoutInflater inflater;
    /**
     * Obtained once from HttpRequest and shared by every row's image views.
     */
    private ImageRequest imageLoader;
    /**
     * Screen width in pixels, read once in the constructor; it stays 0 when no WindowManager is
     * available, which turns off the size adjustments in getView.
     */
    private int screenWidth;

    public OfferwallAdapter(Context context, ArrayList<AttpItem> items, AttpResponse options, ItemClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.options = options;
        clickListener = itemClickListener;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new HttpRequest(context, null).getImageRequest(context);

        WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            // Display.getSize exists from API 13; older systems fall back to getWidth.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                screenWidth = size.x;
            } else {
                screenWidth = display.getWidth();
            }
        }
    }

    /**
     * A null list is ignored and the old rows stay; otherwise the adapter keeps the caller's list
     * object itself and redraws.
     */
    public void updateItems(ArrayList<AttpItem> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Counts rows, not items: in landscape two items share a row, so 5 items give Math.round(2.5)
     * = 3 rows and the last row has no right-hand item. options must not be null once items are
     * set.
     */
    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }

        if (options.isPortrait()) {
            return items.size();
        } else {
            return (int) Math.round(items.size() / 2.0);
        }
    }

    /**
     * Builds or reuses a row view and binds it to the item, or pair of items, for position. Which
     * child views the holder has depends on the list type and orientation at inflation time, so
     * the same options must still hold when a recycled view is bound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // First use of this row slot: inflate a layout and look up its child views once, caching
        // them in a ViewHolder tag.
        if (convertView == null) {
            holder = new ViewHolder();

            // Portrait picks by list type: 3 and 4 get their own layouts, other positive types get
            // the card layout, and zero or below gets the plain one; landscape only separates
            // positive types from the rest. Layouts and ids are looked up by resource name in the
            // app's package.
            if (options.isPortrait()) {
                if (options.getListType() == 3) {
                    convertView = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_premium1_item_ogq", "layout", context.getPackageName()), parent, false);
                } else if (options.getListType() == 4) {
                    convertView = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_premium2_item", "layout", context.getPackageName()), parent, false);
                } else if (options.getListType() > 0) {
                    convertView = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_card_item", "layout", context.getPackageName()), parent, false);
                } else {
                    convertView = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_item", "layout", context.getPackageName()), parent, false);
                }
            } else {
                if (options.getListType() > 0) {
                    convertView = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_card_item_landscape", "layout", context.getPackageName()), parent, false);
                } else {
                    convertView = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_item_landscape", "layout", context.getPackageName()), parent, false);
                }
            }

            holder.rootLayout = (RelativeLayout) convertView.findViewById(context.getResources().getIdentifier("layout_eltetec_offerwall_list_item", "id", context.getPackageName()));
            // List type 4 makes the row as tall as the screen is wide; any failure while resizing
            // is printed and the row keeps its layout height.
            if (options.getListType() == 4 && screenWidth > 0) {
                try {
                    ViewGroup.LayoutParams layoutParams = holder.rootLayout.getLayoutParams();
                    layoutParams.height = screenWidth;
                    holder.rootLayout.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The same typeText field points at different views per type: for types above 2 and
            // for zero or below it is the type view, while for 1 and 2 it is the subtitle view,
            // which later shows the item summary.
            if (options.getListType() > 2) {
                holder.typeText = (TextView) convertView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_type", "id", context.getPackageName()));
                if (options.getListType() == 3) {
                    holder.subTitleText = (TextView) convertView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_sub_title", "id", context.getPackageName()));

                    if (options.isPortrait()) {
                        holder.contextLayout = (LinearLayout) convertView.findViewById(context.getResources().getIdentifier("layout_context", "id", context.getPackageName()));
                    }
                }
            } else if (options.getListType() > 0) {
                holder.typeText = (TextView) convertView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_sub_title", "id", context.getPackageName()));
            } else {
                holder.typeText = (TextView) convertView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_type", "id", context.getPackageName()));
            }
            holder.iconView = (EltetecCornerNetImageView) convertView.findViewById(context.getResources().getIdentifier("image_offerwall_icon", "id", context.getPackageName()));
            holder.titleText = (TextView) convertView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_title", "id", context.getPackageName()));

            // Type 4 rows have no reward view, so rewardText stays null and bindReward is not
            // called for them.
            if (options.getListType() != 4) {
                holder.rewardText = (TextView) convertView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_reward", "id", context.getPackageName()));
            }

            // Landscape rows carry a second, right-hand set of views for the next item.
            if (!options.isPortrait()) {
                holder.rightRootLayout = (RelativeLayout) convertView.findViewById(context.getResources().getIdentifier("layout_eltetec_offerwall_list_item_right", "id", context.getPackageName()));
                if (options.getListType() > 0) {
                    holder.rightTypeText = (TextView) convertView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_sub_title_right", "id", context.getPackageName()));
                } else {
                    holder.rightTypeText = (TextView) convertView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_type_right", "id", context.getPackageName()));
                }
                holder.rightIconView = (EltetecCornerNetImageView) convertView.findViewById(context.getResources().getIdentifier("image_offerwall_icon_right", "id", context.getPackageName()));
                holder.rightTitleText = (TextView) convertView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_title_right", "id", context.getPackageName()));
                holder.rightRewardText = (TextView) convertView.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_reward_right", "id", context.getPackageName()));
            }


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // in two-column mode each row holds the items at position * 2 and position * 2 + 1
        int index = options.isPortrait() ? position : position * 2;
        final int itemIndex = index;
        // The listener is set again on every bind so a recycled row reports its current item, not
        // the one it showed before.
        holder.rootLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                clickListener.onItemClick(items.get(itemIndex));
            }
        });

        // Types above 2 show the category name and, except for type 4, the subtitle; types 1 and 2
        // show the summary; other types show the category name with a colored outline.
        if (options.getListType() > 2) {
            holder.typeText.setText(items.get(index).getCategoryName());
            if (options.getListType() != 4) {
                holder.subTitleText.setText(items.get(index).getSubTitle());
            }
        } else if (options.getListType() > 0) {
            holder.typeText.setText(items.get(index).getSummary());
        } else {
            applyCategoryColor(holder.typeText, index, items.get(index).getCategoryName());
            holder.typeText.setText(items.get(index).getCategoryName());
        }

        if (options.getListType() > 2) {
            // the part of the title between '|' marks is highlighted
            String title = items.get(index).getTitle();
            if (!TextUtils.isEmpty(title)) {
                // Example: "Get |50%| off" gives startPos 4 and a last pipe at 8, so endPos 7;
                // with all pipes removed the text is "Get 50% off" and the span covers indices 4
                // to 7, the word 50%.
                int startPos = title.indexOf('|');

                int endPos = title.lastIndexOf('|');
                // The closing pipe moves one place left once the opening pipe is removed, so its
                // index minus one is the exclusive end in the stripped text. A title with no pipe,
                // or whose last pipe is at index 0 or 1, leaves endPos at 0 or below and is shown
                // unchanged.
                if (endPos > 0) {
                    endPos -= 1;
                }

                if (endPos > 0) {
                    String replaceTitle = title.replaceAll("\\|", "");
                    SpannableStringBuilder ssb = new SpannableStringBuilder(replaceTitle);
                    ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(
                            context, context.getResources().getIdentifier("eltetec_offerwall_premium_reward",
                                    "color", context.getPackageName())));
                    ssb.setSpan(fcs, Math.min(startPos, endPos), endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.titleText.setText("");
                    holder.titleText.append(ssb);
                } else {
                    holder.titleText.setText(title);
                }
            } else {
                holder.titleText.setText("");
            }
        } else {
            holder.titleText.setText(items.get(index).getTitle());
        }

        // 사이즈 변경
        if (options.getListType() > 2) {
            try {
                if (screenWidth > 0) {
                    if (options.getListType() == 3) {
                        holder.imageLayout = (LinearLayout) convertView.findViewById(context.getResources().getIdentifier("layout_offerwall_image", "id", context.getPackageName()));

                        ViewGroup.LayoutParams layoutParams = holder.imageLayout.getLayoutParams();

                        // Example: on a 1080 px wide screen at density 3, the 32 dp margin is 96
                        // px and the image area gets (1080 - 96) / 2 = 492 px of height.
                        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics());
                        layoutParams.height = ((screenWidth - margin) / 2);
                        holder.imageLayout.setLayoutParams(layoutParams);
                    } else if (options.getListType() == 4) {
                        ViewGroup.LayoutParams layoutParams = holder.iconView.getLayoutParams();
                        // The type 4 image height is 1.083 times the screen width, so 1080 px
                        // becomes 1169 px after truncation.
                        layoutParams.height = (int) (screenWidth * 1.083f);
                        holder.iconView.setLayoutParams(layoutParams);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Types above 2 load the item's image URL with setRound(0); the others load its icon
            // URL with setRound(5).
            holder.iconView.setRound(0);
            holder.iconView.setImageUrl(items.get(index).getImageUrl(), imageLoader);
        } else {
            holder.iconView.setRound(5);
            holder.iconView.setImageUrl(items.get(index).getIconUrl(), imageLoader);
        }

        // 프리미엄 광고 2 보상 미노출
        if (options.getListType() != 4) {
            // The third argument is the item's install status, which bindReward tests against "0".
            bindReward(holder.rewardText, index, items.get(index).getInstallStatus());
        }

        if (!options.isPortrait()) {
            // With an odd item count the last row has no right item; its views stay in the layout
            // but hidden, so the left item keeps its place.
            if (items.size() <= index + 1) {
                holder.rightRootLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.rightRootLayout.setVisibility(View.VISIBLE);
                final int rightTempIndex = index + 1;
                holder.rightRootLayout.setOnClickListener(new ClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        clickListener.onItemClick(items.get(rightTempIndex));
                    }
                });

                // Unlike the left item, the right one is bound the same way for every positive
                // type: summary text, plain title and icon URL.
                if (options.getListType() > 0) {
                    holder.rightTypeText.setText(items.get(index + 1).getSummary());
                } else {
                    applyCategoryColor(holder.rightTypeText, index + 1, items.get(index + 1).getCategoryName());
                    holder.rightTypeText.setText(items.get(index + 1).getCategoryName());
                }
                holder.rightTitleText.setText(items.get(index + 1).getTitle());
                bindReward(holder.rightRewardText, index + 1, items.get(index + 1).getInstallStatus());
                holder.rightIconView.setRound(5);
                holder.rightIconView.setImageUrl(items.get(index + 1).getIconUrl(), imageLoader);
            }
        }

        return convertView;
    }

    /**
     * Colors the text and the outline of its background by the numeric category of the item at
     * position, with one color resource per code from 1 to 6. Any other code only logs an error
     * and leaves the colors a recycled view already had.
     */
    private void applyCategoryColor(TextView text, int position, String category) {
        // The background must be a GradientDrawable, or this cast throws ClassCastException.
        GradientDrawable drawable = (GradientDrawable) text.getBackground();
        switch (items.get(position).getCategory()) {
            case 1:
                text.setTextColor(ContextCompat.getColor(context, context.getResources().getIdentifier("eltetec_offerwall_cpi",
                        "color", context.getPackageName())));
                drawable.setStroke(3, ContextCompat.getColor(context, context.getResources().getIdentifier("eltetec_offerwall_cpi",
                        "color", context.getPackageName())));
                break;
            case 2:
                text.setTextColor(ContextCompat.getColor(context, context.getResources().getIdentifier("eltetec_offerwall_cpe",
                        "color", context.getPackageName())));
                drawable.setStroke(3, ContextCompat.getColor(context, context.getResources().getIdentifier("eltetec_offerwall_cpe",
                        "color", context.getPackageName())));
                break;
            case 3:
                text.setTextColor(ContextCompat.getColor(context, context.getResources().getIdentifier("eltetec_offerwall_cps",
                        "color", context.getPackageName())));
                drawable.setStroke(3, ContextCompat.getColor(context, context.getResources().getIdentifier("eltetec_offerwall_cps",
                        "color", context.getPackageName())));
                break;
            case 4:
                text.setTextColor(ContextCompat.getColor(context, context.getResources().getIdentifier("eltetec_offerwall_cpc",
                        "color", context.getPackageName())));
                drawable.setStroke(3, ContextCompat.getColor(context, context.getResources().getIdentifier("eltetec_offerwall_cpc",
                        "color", context.getPackageName())));
            break;
            case 5:
                text.setTextColor(ContextCompat.getColor(context, context.getResources().getIdentifier("eltetec_offerwall_cpa",
                        "color", context.getPackageName())));
                drawable.setStroke(3, ContextCompat.getColor(context, context.getResources().getIdentifier("eltetec_offerwall_cpa",
                        "color", context.getPackageName())));
            break;
            case 6:
                text.setTextColor(ContextCompat.getColor(context, context.getResources().getIdentifier("eltetec_offerwall_cpm",
                        "color", context.getPackageName())));
                drawable.setStroke(3, ContextCompat.getColor(context, context.getResources().getIdentifier("eltetec_offerwall_cpm",
                        "color", context.getPackageName())));
            break;
            default:
                Logger2.e(TAG, "------ not found category!! : " + items.get(position).getCategoryName() + ", " + position);
            break;
        }
    }

    /**
     * Fills a reward view. Types above 2 show the item's point value with a unit string. For the
     * rest, reward holds the install status: "0" shows the reward text in the theme color inside
     * an outlined, non-clickable badge, and any other value shows an install-check label on a
     * theme-filled background whose click calls onInstallCheckClick.
     */
    private void bindReward(TextView rewardText, final int index, String reward) {
        if (options.getListType() > 2) {
            String point = String.valueOf(items.get(index).getPoint());
            rewardText.setText(point + " " + context.getString(context.getResources().getIdentifier("eltetec_ogq_point_unit",
                    "string", context.getPackageName())));
        } else {
            if (reward.equals("0")) {
                rewardText.setText(items.get(index).getRewardText());
                rewardText.setTextColor(options.getThemeColor());
                rewardText.setBackgroundResource(context.getResources().getIdentifier("selector_eltetec_offerwall_reward", "drawable", context.getPackageName()));
                final GradientDrawable drawable = (GradientDrawable) rewardText.getBackground();
                drawable.setStroke(3, options.getThemeColor());
                rewardText.setFocusable(false);
                // The listener is removed because a recycled view may still carry the
                // install-check handler from an earlier item; setOnClickListener(null) alone
                // leaves the view clickable, hence setClickable(false).
                rewardText.setOnClickListener(null);
                rewardText.setClickable(false);
            } else {
                // The int overload of setText treats the looked-up id as a string resource.
                rewardText.setText(context.getResources().getIdentifier("eltetec_offerwall_install_check", "string", context.getPackageName()));
                rewardText.setTextColor(ContextCompat.getColor(context, context.getResources().getIdentifier("eltetec_default_white",
                        "color", context.getPackageName())));
                rewardText.setBackgroundResource(context.getResources().getIdentifier("selector_eltetec_offerwall_confirm", "drawable", context.getPackageName()));
                final GradientDrawable drawable = (GradientDrawable) rewardText.getBackground();
                drawable.setColor(options.getThemeColor());
                rewardText.setFocusable(false);
                rewardText.setOnClickListener(new ClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        clickListener.onInstallCheckClick(items.get(index));
                    }
                });
            }
        }
    }

    /**
     * Example: 12345 becomes "12,345" followed by the unit string, with no space between.
     */
    private String formatPoints(long point) {
        DecimalFormat decimalFormat = new DecimalFormat("#,##0");
        String pointStr = decimalFormat.format(point);

        return pointStr + context.getString(context.getResources().getIdentifier("eltetec_mrblue_point_unit",
                "string", context.getPackageName()));
    }

    /**
     * Holds the child views found at inflation; fields not used by the current type and
     * orientation stay null.
     */
    private class ViewHolder {
        private RelativeLayout rootLayout;
        private EltetecCornerNetImageView iconView;
        private LinearLayout imageLayout;
        private TextView typeText;
        private TextView titleText;
        private TextView subTitleText;
        private TextView rewardText;
        private LinearLayout contextLayout;
        private RelativeLayout rightRootLayout;
        private EltetecCornerNetImageView rightIconView;
        private TextView rightTypeText;
        private TextView rightTitleText;
        private TextView rightRewardText;
    }
}
