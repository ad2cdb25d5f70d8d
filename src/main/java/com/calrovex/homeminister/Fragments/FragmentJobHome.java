/*
 * Shows the jobs menu as three short lists of localized labels: job-seeker actions, recruiter
 * actions and candidate search. Each list's click listener maps a row position to an activity to
 * start, so the label order in each array must match those positions. AdapterJob renders each
 * label as a row, and the root view's key listener sends Back to the home fragment.
 */
package com.calrovex.homeminister.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovex.homeminister.ActivityJobPostedByMeList;
import com.calrovex.homeminister.ActivityMySkills;
import com.calrovex.homeminister.ActivityPostJob;
import com.calrovex.homeminister.ActivitySearchCandidate;
import com.calrovex.homeminister.ActivitySearchJobs;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.caption.LabelText;

public class FragmentJobHome extends Fragment {
    Button btn_MySkill, btn_SearchJobs, btn_PostJobs, btn_PostedByMe,btn_SearchCandidate;
    ListView list_JobSeeker,list_Recruiter,list_areYouAnEmpolyer;
    TextView txt_FontJobEmployer,txt_ProfileServiceTitle,txt_Recruter;
    AdapterJob adapterJob;
    LabelText labelText;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_job_home, container, false);
        // Every on-screen string, including the action bar title, comes from this lookup by
        // "#Key#" tag.
        labelText = new LabelText(getActivity());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(labelText.getLabel("#Jobs#"));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
        list_JobSeeker = (ListView) rootView.findViewById(R.id.list_JobSeeker);
        list_Recruiter = (ListView)rootView.findViewById(R.id.list_Recruiter);
        // AreYouLookingForAJob
        txt_ProfileServiceTitle = (TextView) rootView.findViewById(R.id.txt_ProfileServiceTitle);
        txt_ProfileServiceTitle.setText(labelText.getLabel("#AreYouLookingForAJob#"));
        
        //DoYouHaveJobOpeningInYourCompany
        txt_FontJobEmployer = (TextView)rootView.findViewById(R.id.txt_FontJobEmployer);
        txt_FontJobEmployer.setText(labelText.getLabel("#DoYouHaveJobOpeningInYourCompany#"));

        list_areYouAnEmpolyer = (ListView)rootView.findViewById(R.id.list_areYouAnEmpolyer);

        //AreYouAnEmployerRecruiter
        txt_Recruter = (TextView)rootView.findViewById(R.id.txt_Recruter);
        txt_Recruter.setText(labelText.getLabel("#AreYouAnEmployerRecruiter#"));

        //MySkills --- SearchJobs
        final String[] homeSearchJobNameList = {labelText.getLabel("#MySkills#"), labelText.getLabel("#SearchJobs#")};

        //PostJob --- JobsPostedByMe
        final String[] homeSearchJobNameList1 = {labelText.getLabel("#PostJob#"), labelText.getLabel("#JobsPostedByMe#")};


        //SearchCandidate
        final String[] homeSearchJobNameList2 = {labelText.getLabel("#SearchCandidate#")};


        // Index 0 is My Skills and index 1 is Search Jobs, matching the pos 0 and pos 1 checks in
        // the job-seeker listener.
        adapterJob = new AdapterJob(getActivity(), homeSearchJobNameList);
        list_JobSeeker.setAdapter(adapterJob);


        // Index 0 opens ActivityPostJob and index 1 opens ActivityJobPostedByMeList in the
        // recruiter switch.
        adapterJob = new AdapterJob(getActivity(), homeSearchJobNameList1);
        list_Recruiter.setAdapter(adapterJob);

        // adapterJob is reassigned for each list, so the field ends up holding only this
        // candidate-search adapter, while each ListView keeps its own.
        adapterJob = new AdapterJob(getActivity(), homeSearchJobNameList2);
        list_areYouAnEmpolyer.setAdapter(adapterJob);

        //For Job Seeker
        list_JobSeeker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int pos, long arg3) {
                // Two independent checks; any position other than 0 or 1 starts nothing.
                if (pos==0)
                {
                    Intent i = new Intent(getActivity(), ActivityMySkills.class);
                    startActivity(i);
                }
                if (pos==1)
                {
                    Intent i = new Intent(getActivity(), ActivitySearchJobs.class);
                    startActivity(i);
                }




            }
        });


        //For Recruiter
        list_Recruiter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent;
                // Any position other than 0 or 1 passes through the switch with no action.
                switch (i) {

                    case 0:
                        intent = new Intent(getActivity(), ActivityPostJob.class);
                        startActivity(intent);

                        break;



                    case 1:
                        Intent intent_ = new Intent(getActivity(), ActivityJobPostedByMeList.class);
                        startActivity(intent_);
                        break;


                }

            }

        });


        // For employer
        list_areYouAnEmpolyer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int pos, long arg3) {

               if (pos==0)
                 {
                     Intent intentSearchCandidate = new Intent(getActivity(), ActivitySearchCandidate.class);
                     startActivity(intentSearchCandidate);
                     // Called right after startActivity so the slide animations apply to this
                     // transition; the other two lists use the default transition.
                     getActivity().overridePendingTransition(R.anim.anim_nitin_right_in, R.anim.anim_nitin_right_out);

                    }



            }
        });




        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Key-down is consumed and the replacement happens on key-up, so one Back press
                // swaps in the home fragment once.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // handle back button's click listener
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment_Home_Minister_Home fragment = new Fragment_Home_Minister_Home();
                    ft.replace(R.id.container_body, fragment);
                    ft.commit();


                    return true;
                }
                return false;
            }
        });

        return rootView;
    }

    /**
     * List adapter showing the job menu entries.
     */
    class AdapterJob extends BaseAdapter {
        Context context;
        /**
         * Row labels; getCount returns its length, so the one-element candidate array gives a
         * single row.
         */
        String[] homeNameList;
        LayoutInflater inflater;

        public AdapterJob(Context context, String[] homeNameList) {
            this.context = context;
            this.homeNameList = homeNameList;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return homeNameList.length;
        }

        @Override
        public Object getItem(int pos) {
            // Returns the position itself rather than the label; the click listeners here work
            // only from the position they receive.
            return pos;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A new row and Holder are created on every call, without using convertView; the
            // Holder only carries the TextView lookup.
            final Holder holder = new Holder();
            // inflate the layout
            View rowView = inflater.inflate(R.layout.layout_job_view, null);
            // get the reference of the TextView
            holder.txt_HomeContentName = (TextView) rowView
                    .findViewById(R.id.txt_JobSeekerName);
            // The label is taken by row position, so rows appear in array order and line up with
            // the listeners' position checks.
            holder.txt_HomeContentName.setText(homeNameList[position]);


            return rowView;
        }


        public class Holder {
            TextView txt_HomeContentName;
        }
    }

}
