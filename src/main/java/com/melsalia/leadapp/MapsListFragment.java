/*
 * Hosts a two-page pager, a list page and a map page, for leads whose status is neither 4 nor 6,
 * and the pages change only through toolbar buttons. onCreateView filters the application's
 * associatedLeads and writes the filtered list back to that field, so MapsViewFragment reading it
 * later sees the same leads. A filter dialog lets the user pick one entry. On Done the matching
 * subset of leadList is posted as a sticky EventBusModel, which MapsViewFragment.onEvent uses to
 * redraw its markers. The add button clears the shared lead selection and opens LeadActivity.
 */
package com.melsalia.leadapp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melsalia.leadapp.model.EventBusModel;
import com.melsalia.leadapp.model.Lead;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MapsListFragment extends Fragment implements View.OnClickListener {
    QuickDateAdapter quickDateAdapter;
    Button btn_map, btn_list;
    View view;
    ViewPagerAdapter viewPagerAdapter;
    CustomViewPager viewPager;
    /**
     * Starts empty, so when the application holds no leads getActiveLeads returns this empty list
     * and every filter entry posts an empty result.
     */
    private List<Lead> leadList = new ArrayList<>();
    /**
     * Index of the chosen filter entry. It persists across dialog openings, is passed to the
     * adapter when the dialog is rebuilt, and is reapplied if Done is pressed without a new tap.
     */
    int selectedPosition = 0;
    /**
     * Records which page the toolbar last chose; intializeFragments reads it to colour the two
     * buttons when the view is rebuilt.
     */
    boolean isMap = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation, so associatedLeads already holds the filtered list when the child
        // fragments are created.
        leadList = getActiveLeads();
        ((LeadApplication) getActivity().getApplication()).associatedLeads = leadList;
        view = inflater.inflate(R.layout.fragment_fragment_maps_list, container, false);
        intializeFragments();
        return view;
    }

    private void intializeFragments() {
        viewPager = view.findViewById(R.id.viewPager);
        // Swiping is turned off here and all touches are consumed below, so setCurrentItem from
        // onClick is the only way to change page.
        viewPager.setPagingEnabled(false);
        view.findViewById(R.id.tb_filter).setOnClickListener(this);
        view.findViewById(R.id.tb_map).setOnClickListener(this);
        view.findViewById(R.id.tb_list).setOnClickListener(this);
        view.findViewById(R.id.tb_add).setOnClickListener(this);
        btn_map = view.findViewById(R.id.tb_map);
        btn_list = view.findViewById(R.id.tb_list);

        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());//ViewPagerAdapter is created and the argument supplied is the Fragment Manager.
        // The order of addFragment sets the page indices used in onClick: 0 is the list and 1 is
        // the map.
        viewPagerAdapter.addFragment(new ActiveLeadsFragment(), "ListFragment");

        viewPagerAdapter.addFragment(new MapsViewFragment(), "MapsFragment");
        viewPager.setAdapter(viewPagerAdapter);
        if (!isMap) {
            showMap(false);
        } else
            showMap(true);

        // Swallow touches so pages can only be switched via the toolbar buttons
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tb_filter) {
            showDialog();
        } else if (id == R.id.tb_map) {
            isMap = true;
            viewPager.setCurrentItem(1);
            showMap(true);
        } else if (id == R.id.tb_list) {
            isMap = false;
            showMap(false);
            viewPager.setCurrentItem(0);
        } else if (id == R.id.tb_add) {
            LeadApplication app = (LeadApplication) requireActivity().getApplicationContext();
            app.selectedLead = null;
            app.spinnerposition = 0;
            Intent intent = new Intent(getActivity(), LeadActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Swaps the two button styles. The button of the active page gets the white background and
     * theme-colour text, and the other gets the rounded background and white text.
     */
    public void showMap(boolean show) {
        if (show) {
            btn_map.setTextColor(getActivity().getResources().getColor(R.color.app_theme_color));
            btn_map.setBackground(getActivity().getResources().getDrawable(R.drawable.toolbar_white_background));
            btn_list.setTextColor(getActivity().getResources().getColor(R.color.white));
            btn_list.setBackground(getActivity().getResources().getDrawable(R.drawable.toolbar_rounded_corner));

        } else {
            btn_map.setTextColor(getActivity().getResources().getColor(R.color.white));
            btn_map.setBackground(getActivity().getResources().getDrawable(R.drawable.toolbar_rounded_corner));
            btn_list.setTextColor(getActivity().getResources().getColor(R.color.app_theme_color));
            btn_list.setBackground(getActivity().getResources().getDrawable(R.drawable.toolbar_white_background));

        }
    }


    /**
     * Builds a fresh dialog on each call. Tapping an entry only records its position; nothing is
     * posted until Done is pressed. Closing with the X or by cancelling posts nothing and keeps
     * the last selectedPosition.
     */
    public void showDialog() {
        // The entry order matters, because each index is matched to a substatus test in the Done
        // handler below.
        ArrayList<String> quciklist = new ArrayList<>();
        quciklist.add("All");
        quciklist.add("NH");
        quciklist.add("HP");
        quciklist.add("CB");
        quciklist.add("NI");
        quciklist.add("LD");
        quciklist.add("DNC");

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_quickdate);
        ListView list = dialog.findViewById(R.id.lv_list);
        TextView txtview = dialog.findViewById(R.id.txt_done);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Post the leads matching the selected filter entry
        txtview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Index 0 posts the whole active list. Indices 1, 2, 3, 4 and 6 keep leads whose
                // substatus equals 12, 20, 11, 13 and 19, and index 5 keeps leads with no
                // substatus. For example, the third entry (index 2) keeps only leads with
                // substatus 20.
                if (selectedPosition == 0) {
                    // postSticky delivers the event to current subscribers such as
                    // MapsViewFragment.onEvent and also keeps it stored in EventBus until it is
                    // removed, which MapsViewFragment.onStop does.
                    EventBus.getDefault().postSticky(new EventBusModel(leadList));

                } else if (selectedPosition == 1) {
                    List<Lead> filterarraylist = new ArrayList<>();
                    for (Lead lead1 : leadList) {
                        // The null check leaves leads without a substatus out of these entries;
                        // those leads appear only under index 5.
                        if (lead1.getSubstatus() != null && lead1.getSubstatus().equals(12)) {
                            filterarraylist.add(lead1);
                        }
                    }
                    EventBus.getDefault().postSticky(new EventBusModel(filterarraylist));
                } else if (selectedPosition == 2) {
                    List<Lead> filterarraylist = new ArrayList<>();
                    for (Lead lead1 : leadList) {
                        if (lead1.getSubstatus() != null && lead1.getSubstatus().equals(20)) {
                            filterarraylist.add(lead1);
                        }
                    }
                    EventBus.getDefault().postSticky(new EventBusModel(filterarraylist));
                } else if (selectedPosition == 3) {
                    List<Lead> filterarraylist = new ArrayList<>();
                    for (Lead lead1 : leadList) {
                        if (lead1.getSubstatus() != null && lead1.getSubstatus().equals(11)) {
                            filterarraylist.add(lead1);
                        }
                    }
                    EventBus.getDefault().postSticky(new EventBusModel(filterarraylist));

                } else if (selectedPosition == 4) {
                    List<Lead> filterarraylist = new ArrayList<>();
                    for (Lead lead1 : leadList) {
                        if (lead1.getSubstatus() != null && lead1.getSubstatus().equals(13)) {
                            filterarraylist.add(lead1);
                        }
                    }
                    EventBus.getDefault().postSticky(new EventBusModel(filterarraylist));
                } else if (selectedPosition == 6) {
                    List<Lead> filterarraylist = new ArrayList<>();
                    for (Lead lead1 : leadList) {
                        if (lead1.getSubstatus() != null && lead1.getSubstatus().equals(19)) {
                            filterarraylist.add(lead1);
                        }
                    }
                    EventBus.getDefault().postSticky(new EventBusModel(filterarraylist));
                } else if (selectedPosition == 5) {
                    List<Lead> filterarraylist = new ArrayList<>();
                    for (Lead lead1 : leadList) {
                        if (lead1.getSubstatus() == null) {
                            filterarraylist.add(lead1);
                        }
                    }
                    EventBus.getDefault().postSticky(new EventBusModel(filterarraylist));
                }
                dialog.dismiss();
            }
        });

        quickDateAdapter = new QuickDateAdapter(getActivity(), quciklist, selectedPosition);
        list.setAdapter(quickDateAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only records the choice and hands the new position to the adapter for redrawing;
                // filtering waits for Done.
                selectedPosition = position;
                quickDateAdapter.reinitialize(position);
                quickDateAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }
    /**
     * Replaces leadList with a new list of leads whose status is neither 4 nor 6. If the
     * application list is null or empty, leadList is returned unchanged. Because onCreateView
     * stores the result back into associatedLeads, a later call filters an already filtered list
     * and gives the same leads.
     */
    List<Lead> getActiveLeads() {
        List<Lead> tempList = ((LeadApplication) getActivity().getApplication()).associatedLeads;
        if (tempList != null && tempList.size() > 0) {
            leadList = new ArrayList<>();
            for (Lead lead : tempList) {
                if (lead.getStatus().intValue() != 4 && lead.getStatus().intValue() != 6) {
                    leadList.add(lead);
                }
            }
        }
        return leadList;
    }
}
