package com.welronor.ooxx2.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welronor.ooxx2.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RightEffectFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RightEffectFragment extends Fragment {
    /**
     * Key under which newInstance stores the tag, read back in onCreate.
     */
    private static final String ARG_TAG = "tag";
    private String mParamTag;

    /**
     * The framework recreates fragments through this constructor, so setup data must travel in the
     * arguments Bundle.
     */
    public RightEffectFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param tag Parameter 1.
     * @return A new instance of fragment RightEffectFragment.
     */
    public static RightEffectFragment newInstance(String tag) {
        RightEffectFragment fragment = new RightEffectFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built without newInstance; mParamTag then
        // stays null.
        if (getArguments() != null) {
            mParamTag = getArguments().getString(ARG_TAG);
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_right_effect, container, false);
    }

}
