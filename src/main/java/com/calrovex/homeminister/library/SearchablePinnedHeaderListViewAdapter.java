package com.calrovex.homeminister.library;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a {@link PinnedHeaderListView}: items come from getOriginalList(), narrowed by
 * getFilter() through doFilter(); sections come from the SectionIndexer given to
 * setSectionIndexer() (positions of the unfiltered list). Set it as the list's OnScrollListener
 * so the pinned header follows the scrolling. Subclasses supply getView, getSectionTitle,
 * doFilter and getOriginalList, and call bindSectionHeader from getView.
 */
public abstract class SearchablePinnedHeaderListViewAdapter<T> extends BaseAdapter
        implements AbsListView.OnScrollListener, SectionIndexer, Filterable,
        PinnedHeaderListView.PinnedHeaderAdapter {

    private SectionIndexer mSectionIndexer;
    private boolean mHeaderViewVisible = true;
    private int mPinnedHeaderBackgroundColor = Color.TRANSPARENT;
    private int mPinnedHeaderTextColor = Color.BLACK;
    /** Result of the last filtering; null until a filter has run. */
    private ArrayList<T> mFilteredList;
    private Filter mFilter;

    public SearchablePinnedHeaderListViewAdapter() {
    }

    public abstract CharSequence getSectionTitle(int sectionIndex);

    /** True when item matches the constraint (the search text). */
    public abstract boolean doFilter(T item, CharSequence constraint);

    public abstract ArrayList<T> getOriginalList();

    private List<T> currentList() {
        if (mFilteredList != null) {
            return mFilteredList;
        }
        ArrayList<T> original = getOriginalList();
        return original != null ? original : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return currentList().size();
    }

    @Override
    public T getItem(int position) {
        return currentList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        mSectionIndexer = sectionIndexer;
        notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        return mSectionIndexer == null ? new Object[0] : mSectionIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return mSectionIndexer == null ? -1 : mSectionIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return mSectionIndexer == null ? -1 : mSectionIndexer.getSectionForPosition(position);
    }

    /**
     * Section headers are shown only while they are switched on and the list shown is the whole
     * list (the indexer's positions do not fit a narrowed one).
     */
    private boolean sectionsShown() {
        if (!mHeaderViewVisible || mSectionIndexer == null) {
            return false;
        }
        ArrayList<T> original = getOriginalList();
        return original != null && getCount() == original.size();
    }

    /**
     * Shows the section title in header on the first row of a section (INVISIBLE on the other
     * rows so they keep the header's space, GONE while headers are off); divider, when given, is
     * hidden on the last row of a section.
     */
    public void bindSectionHeader(TextView header, View divider, int position) {
        if (!sectionsShown()) {
            if (header != null) {
                header.setVisibility(View.GONE);
            }
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
            return;
        }
        int section = getSectionForPosition(position);
        if (header != null) {
            if (section >= 0 && getPositionForSection(section) == position) {
                header.setText(getSectionTitle(section));
                header.setVisibility(View.VISIBLE);
            } else {
                header.setVisibility(View.INVISIBLE);
            }
        }
        if (divider != null) {
            int nextSectionPosition = getPositionForSection(section + 1);
            divider.setVisibility(section >= 0 && nextSectionPosition == position + 1 ? View.GONE : View.VISIBLE);
        }
    }

    /** Switches the section headers (row headers and the pinned header) on or off. */
    public void setHeaderViewVisible(boolean visible) {
        mHeaderViewVisible = visible;
        notifyDataSetChanged();
    }

    public void setPinnedHeaderBackgroundColor(int color) {
        mPinnedHeaderBackgroundColor = color;
    }

    public void setPinnedHeaderTextColor(int color) {
        mPinnedHeaderTextColor = color;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        if (position < 0 || position >= getCount() || !sectionsShown()) {
            return PINNED_HEADER_GONE;
        }
        int section = getSectionForPosition(position);
        if (section < 0) {
            return PINNED_HEADER_GONE;
        }
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int section = getSectionForPosition(position);
        TextView title = findTextView(header);
        if (title != null) {
            title.setText(section >= 0 ? getSectionTitle(section) : "");
            title.setTextColor(withAlpha(mPinnedHeaderTextColor, alpha));
        }
        header.setBackgroundColor(withAlpha(mPinnedHeaderBackgroundColor, alpha));
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((Color.alpha(color) * alpha / 255) << 24);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<T> matches = new ArrayList<T>();
                    ArrayList<T> original = getOriginalList();
                    if (original != null) {
                        for (T item : new ArrayList<T>(original)) {
                            if (doFilter(item, constraint)) {
                                matches.add(item);
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mFilteredList = (ArrayList<T>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }
}
