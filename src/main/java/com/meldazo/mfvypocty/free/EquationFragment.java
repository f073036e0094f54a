/*
 * Hosts the equation editor. It collects the 25 keypad buttons into buts and hands them, together
 * with the input and output views and the saved state string, to an EqInputManager, which then
 * handles every key press. The state is read from the activity's preferences under the
 * save_equation_state key in onCreateView and written back on pause and destroy.
 */
package com.meldazo.mfvypocty.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meldazo.mfvypocty.free.equation_solver.EqInputManager;

public class EquationFragment extends Fragment {

    /**
     * Index i here matches index i in BUT_IDS, and that index is what EqInputManager.onButtonClick
     * receives. Reordering BUT_IDS therefore changes which action each button triggers.
     */
    private Button[] buts = new Button[BUT_IDS.length];
    private SharedPreferences sharedPref;
    private EqInputManager eqInputManager;
    private SharedPreferences.Editor editor;

    private static final int[] BUT_IDS = {R.id.button22, R.id.button23, R.id.button24, R.id.button25, R.id.button26,
            R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
            R.id.button7, R.id.button8, R.id.button9, R.id.button10, R.id.button11, R.id.button12, R.id.button13,
            R.id.button14, R.id.button15, R.id.button16, R.id.button17, R.id.button18, R.id.button19, R.id.button20, R.id.button21};

    public EquationFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The preferences must be ready before the saved state string is read below.
        initSharedPrefs(getContext());

        View view = inflater.inflate(R.layout.equations, container, false);
        initButtons(view);

        LinearLayout llInput = (LinearLayout) view.findViewById(R.id.ll_input);
        LinearLayout llOutput = (LinearLayout) view.findViewById(R.id.ll_output);
        HorizontalScrollView hsvCalc = (HorizontalScrollView) view.findViewById(R.id.hsv_calc);
        TextView tvError = (TextView) view.findViewById(R.id.tv_error);
        TextView tvPolynom = (TextView) view.findViewById(R.id.tv_polynom);

        // This is null when nothing has been saved yet, and EqInputManager receives it either way.
        String dataToLoad = sharedPref.getString(getString(R.string.save_equation_state), null);

        ImageButton imvMore3 = (ImageButton) view.findViewById(R.id.imv_more3);


        // The button listeners set up above read eqInputManager only at click time, so creating it
        // after initButtons still works.
        eqInputManager = new EqInputManager(getContext(), llInput, llOutput, buts, hsvCalc, tvError, tvPolynom,
                getActivity(), imvMore3, getFragmentManager(), dataToLoad);


        return view;
    }

    private void initButtons(View view) {
        for (int i = 0; i < buts.length; i++) {
            buts[i] = (Button) view.findViewById(BUT_IDS[i]);
            // A final copy of i is made so the anonymous listener can capture it.
            final int id = i;


            buts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eqInputManager.onButtonClick(id);
                }
            });


            // Only the cursor-move and remove buttons get a long-click action. Returning false
            // leaves the long press unconsumed, so the normal click listener also runs when the
            // finger lifts.
            if (i == EqInputManager.BUT_CUR_LEFT || EqInputManager.BUT_CUR_RIGHT == i || EqInputManager.BUT_REMOVE == i) {

                buts[i].setLongClickable(true);

                final int buttonIndex = i;
                buts[i].setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        eqInputManager.onLongClick(buttonIndex);
                        return false;
                    }
                });
            }
        }
    }

    private void initSharedPrefs(Context context) {
        sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        editor = sharedPref.edit();
    }

    /**
     * State is saved on both pause and destroy. commit writes synchronously, so the data is stored
     * before the fragment goes away. A fragment restored and removed before it had a view (the
     * activity recreated) has nothing to save.
     */
    @Override
    public void onPause() {
        saveSharedData();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (eqInputManager != null) {
            saveSharedData();
        }
        super.onDestroy();
    }

    /**
     * Stores whatever EqInputManager.getDataToSave returns under the same key that onCreateView
     * reads. It depends on eqInputManager, which is only created in onCreateView.
     */
    public void saveSharedData() {
        this.editor.putString(getString(R.string.save_equation_state), eqInputManager.getDataToSave());
        this.editor.commit();
    }

}
