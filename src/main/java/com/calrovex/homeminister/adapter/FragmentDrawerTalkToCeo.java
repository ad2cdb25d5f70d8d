package com.calrovex.homeminister.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calrovex.homeminister.R;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.NavDrawerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation drawer of MainActivityNavigationHomeMinister, declared in its layout as the
 * fragment_navigation_drawer fragment. A row tap is passed to the host with its position; the host
 * reads the title at that position from getData() and switches on it.
 */
public class FragmentDrawerTalkToCeo extends Fragment {

    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View containerView;
    private NavigationDrawerAdapter adapter;
    private FragmentDrawerListener drawerListener;

    public FragmentDrawerTalkToCeo() {
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * The drawer rows, in the order of the host's displayViewNotAdmin switch. The version row is
     * last: NavigationDrawerAdapter draws the last row as coloured text without an icon.
     */
    public static List<NavDrawerItem> getData() {
        String[] titles = {"#Home#", "#RegisterBusiness#", "#MyBusiness#", "#SearchServicesBusiness#",
                "#Blogs#", "#QuestionsAnswers#", "#Recipe#", "#ChangeLanguage#", "#Membership#",
                "#More#", "#ShortlistedBusiness#", "#RequestACall#", "#TalkToCEO#", "#BusinessCode#", "#Notifications#",
                "#Jobs#", "version " + Constant.current_verion};
        List<NavDrawerItem> data = new ArrayList<>();
        for (String title : titles) {
            data.add(new NavDrawerItem(title));
        }
        return data;
    }

    /**
     * One icon per row of getData(); the adapter takes the last index as the version row and shows
     * no icon there, so its entry is never drawn.
     */
    private static ArrayList<Integer> getIcons() {
        ArrayList<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.ic_nav_home);
        icons.add(R.drawable.ic_nav_registerbusiness);
        icons.add(R.drawable.ic_nav_mybusiness);
        icons.add(R.drawable.ic_nav_search);
        icons.add(R.drawable.ic_nav_blogs);
        icons.add(R.drawable.ic_nav_qa);
        icons.add(R.drawable.ic_nav_recipe);
        icons.add(R.drawable.ic_nav_language);
        icons.add(R.drawable.ic_nav_membership);
        icons.add(R.drawable.ic_nav_more);
        icons.add(R.drawable.ic_nav_shortlisted);
        icons.add(R.drawable.ic_nav_requestcall);
        icons.add(R.drawable.ic_nav_talktoceo);
        icons.add(R.drawable.ic_nav_businesscode);
        icons.add(R.drawable.ic_nav_notifications);
        icons.add(R.drawable.ic_nav_jobs);
        icons.add(0);
        return icons;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);

        adapter = new NavigationDrawerAdapter(getActivity(), getData(), getIcons());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                System.out.println("Drawer row clicked : " + position);
                if (drawerListener != null) {
                    drawerListener.onDrawerItemSelected(view, position);
                }
                if (mDrawerLayout != null && containerView != null) {
                    mDrawerLayout.closeDrawer(containerView);
                }
            }
        }));
        return layout;
    }

    /**
     * Attaches the drawer to the host's toolbar. syncState runs here, before the host's own
     * toolbar changes that follow this call in its onCreate.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
    }

    interface ClickListener {
        void onClick(View view, int position);
    }

    /**
     * Turns a single tap on a row into a ClickListener call with the row's adapter position.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        RecyclerTouchListener(Context context, ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                int position = rv.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onClick(child, position);
                }
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }
}
