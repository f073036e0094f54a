/*
 * Lets the user build a polygon in a 2D plane view, edit its vertices through a list of coordinate
 * rows, and read its perimeter and area. The PointsManager inside Plane2DView owns the points, and
 * entryList holds one VertexEntry row per point at the same index. Each row's view sits in
 * llEntries one position later, because child 0 is a fixed first view that clear keeps. Actions
 * here change points and rows together, while Plane2DView reports shape changes, selection and
 * deselection back through the listener callbacks. The fragment starts with four points.
 */
package com.meldazo.mfvypocty.free;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meldazo.mfvypocty.free.graphics_calculation.Plane2DView;
import com.meldazo.mfvypocty.free.graphics_calculation.PointsManager;
import com.meldazo.mfvypocty.free.graphics_calculation.PolygonInfoFragment;
import com.meldazo.mfvypocty.free.graphics_calculation.VertexEntry;
import com.meldazo.mfvypocty.free.xml_loader.StandardUnitFactory;

import java.util.ArrayList;
import java.util.List;

public class GeneralPolygonFragment extends Fragment implements Plane2DView.OnPlaneViewChangedListener {

    /**
     * Set in onAttach. onCreateView uses it to recolour the action bar, so attaching must come
     * first.
     */
    private OnMenuClickedListener clickedListener;
    private Plane2DView plane2DView;
    private LinearLayout llEntries;
    /**
     * Must stay index-aligned with the manager's points; every add or removal here updates both
     * lists.
     */
    private List<VertexEntry> entryList = new ArrayList<>();

    private ImageButton imvAdd;
    private ImageButton imvRemove;
    private ImageButton imvCenter;
    private ImageButton imvDelete;

    private LayoutInflater layoutInflater;

    private Spinner spinner;

    private TextView tvArea;
    private TextView tvPerimeter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        layoutInflater = inflater;
        View layout = inflater.inflate(R.layout.general_polygon, container, false);
        plane2DView = (Plane2DView) layout.findViewById(R.id.plane_viewer);
        plane2DView.setChangedListener(this);
        plane2DView.setHapticFeedbackEnabled(true);
        llEntries = (LinearLayout) layout.findViewById(R.id.ll_enetries);
        imvAdd = (ImageButton) layout.findViewById(R.id.imv_add);
        imvRemove = (ImageButton) layout.findViewById(R.id.imv_remove);
        imvCenter = (ImageButton) layout.findViewById(R.id.imv_focus);
        imvDelete = (ImageButton) layout.findViewById(R.id.imv_clear);
        imvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPoint();
            }
        });
        // The add, remove and clear buttons start disabled and dimmed. The four initial points
        // below are added directly, not through the button.
        imvAdd.setEnabled(false);
        imvAdd.setAlpha(0.3f);
        imvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePoint();
            }
        });
        imvRemove.setEnabled(false);
        imvRemove.setAlpha(0.3f);
        imvCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plane2DView.centerPic();
            }
        });
        imvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
        imvDelete.setEnabled(false);
        imvDelete.setAlpha(0.3f);
        spinner = (Spinner) layout.findViewById(R.id.spin_unit);
        // Starts the unit spinner at the position the length unit prototype reports as its shown
        // index.
        spinner.setSelection(StandardUnitFactory.Units.LENGTH.getUnitPrototype().getIndexOfShowing());
        tvArea = layout.findViewById(R.id.tvArea);
        tvPerimeter = layout.findViewById(R.id.tvPerimter);
        layout.findViewById(R.id.but_show_advanced).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Size of one unit of the selected length unit, expressed in the basic unit. It is
                // handed to the info dialog together with the points.
                double representationFactor = StandardUnitFactory.Units.LENGTH.getUnitPrototype().convertToBasic(1, spinner.getSelectedItemPosition());
                PolygonInfoFragment.newInstance(plane2DView.getPointsManager(), representationFactor).show(getFragmentManager(), "PolyhonInfo");
            }
        });

        addPoint();
        addPoint();
        addPoint();
        addPoint();

        // Resets the selection state after setup: the remove button is disabled and every row is
        // deselected.
        onDeselected();

        clickedListener.changeActionBarColor(Color.parseColor("#3b3e40"));

        final View adView = layout.findViewById(R.id.ll_premium);
        adView.setVisibility(View.VISIBLE);
        adView.findViewById(R.id.but_premium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutPremiumDialogFragment aboutPremiumDialogFragment = AboutPremiumDialogFragment.newInstance();
                aboutPremiumDialogFragment.show(getFragmentManager(), "premium-info");

            }
        });

        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement OnMenuClickedListener; otherwise attaching fails with a
        // ClassCastException.
        try {
            clickedListener = (OnMenuClickedListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    private void addPoint() {
        // Clears any row highlight before the new point is added.
        for(VertexEntry entry: entryList)
            entry.deselect();
        VertexEntry entry = new VertexEntry(layoutInflater);
        // The manager picks where the new point goes and returns its index. The row is inserted at
        // that index and its view at index + 1 in llEntries. Example: with three points and a
        // returned index of 3, the row becomes entryList[3] and child 4 of llEntries.
        int pointIndex = plane2DView.getPointsManager().addPoint();
        entryList.add(pointIndex, entry);
        plane2DView.update(-1);
        entry.update(plane2DView.getPointsManager().getPoint(pointIndex));
        llEntries.addView(entry.getBody(), pointIndex+1);
        entry.setName(plane2DView.getPointsManager().getPoint(pointIndex).getLabel());
        // Every row's name is refreshed from the manager's labels, in case the insertion changed
        // the labels of other points.
        updateNames();
        etListeners(entry);
    }

    private void deletePoint() {

        // -1 means no point is selected, so nothing is removed. The index is read before
        // deleteSelectedPoints runs, because it is needed to find the row and its view.
        int index = plane2DView.getPointsManager().getSelectedPointIndex();
        if(index == -1) return;
        llEntries.removeViewAt(index + 1);
        entryList.remove(index);
        plane2DView.getPointsManager().deleteSelectedPoints();
        updateNames();
    }

    /**
     * Copies each point's label onto the row with the same index. entryList must hold at least as
     * many rows as the manager has points.
     */
    private void updateNames() {
        for(int i = 0; i < plane2DView.getPointsManager().getPointsNum(); i++)
            entryList.get(i).setName(plane2DView.getPointsManager().getPoint(i).getLabel());
    }

    private void clear() {
        int i = 1;
        // i never changes, so child 1 is removed again and again until only child 0 is left.
        // Example: with five children, four removals leave one.
        while (i < llEntries.getChildCount()) {
            llEntries.removeViewAt(i);
        }
        entryList.clear();
        plane2DView.clearPoints();
        double perimeter = 0;
        // String.format uses the default locale, so zero shows as 0.00 or 0,00 depending on the
        // device's decimal separator.
        tvPerimeter.setText(String.format("%.2f", perimeter));
        double area = 0;
        tvArea.setText(String.format("%.2f", area));
    }

    /**
     * Called by Plane2DView when the shape changes. Both totals are recomputed from the manager
     * each time. Only the row at a valid selected index is refreshed, so -1 or an out-of-range
     * value updates no row.
     */
    @Override
    public void changeShape(PointsManager pointsManager, int selectedPoint) {
        double perimeter = pointsManager.calculatePerimeter();
        tvPerimeter.setText(String.format("%.2f", perimeter));
        double area = pointsManager.calculateArea();
        tvArea.setText(String.format("%.2f", area));
        if(selectedPoint >= 0 && selectedPoint < entryList.size()) {
            entryList.get(selectedPoint).update(pointsManager.getPoint(selectedPoint));
        }
    }

    @Override
    public void onPointSelect(int index) {
        for (VertexEntry entry : entryList) {
            entry.deselect();
        }
        // A negative index selects the first row, and an index past the last row selects nothing.
        // Example: -1 becomes 0, and with four rows the first row is highlighted.
        if(index < 0) index = 0;
        if(index < entryList.size())
            entryList.get(index).select();
    }

    @Override
    public void onDeselected() {

        // The remove button is disabled here because no point is selected to delete.
        imvRemove.setEnabled(false);
        imvRemove.setAlpha(0.4f);
        for (VertexEntry entry : entryList) {
            entry.deselect();
        }
    }

    /**
     * Wires one row: its delete button and both coordinate fields.
     */
    private void etListeners(final VertexEntry vertexEntry) {
        vertexEntry.getImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i;
                // The row is found by identity, not by equals. Its position shifts as other points
                // are added or removed, so the index is looked up at click time.
                for(i = 0; i < entryList.size(); i++) {
                    if(entryList.get(i) == vertexEntry)
                        break;
                }
                // Removes the point by index, then the row view at i + 1 and the row itself. This
                // keeps the three collections aligned before the labels are refreshed.
                plane2DView.getPointsManager().removePoint(i);
                llEntries.removeViewAt(i+1);
                entryList.remove(i);
                updateNames();
            }
        });
        // Each row's delete button starts disabled and dimmed.
        vertexEntry.getImageButton().setEnabled(false);
        vertexEntry.getImageButton().setAlpha(0.3f);
        vertexEntry.getEtX().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only edits made while this field has focus move the point; text set on the row
                // while it is unfocused does not call editPoint.
                if (vertexEntry.getEtX().isFocused()) {
                    updateVertext(vertexEntry);
                }
            }
        });
        vertexEntry.getEtY().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (vertexEntry.getEtY().isFocused()) {
                    updateVertext(vertexEntry);
                }
            }
        });
    }

    /**
     * Looks up the row's current index by identity and moves that point to the row's coordinates.
     * It then clears all highlights and selects the row again, so only the edited row stays
     * highlighted.
     */
    private void updateVertext(VertexEntry vertexEntry) {
        int i;

        for (i = 0; i < entryList.size(); i++) {
            if (entryList.get(i) == vertexEntry)
                break;
        }
        plane2DView.editPoint(vertexEntry.getX(), vertexEntry.getY(), i);
        onDeselected();
        onPointSelect(i);
    }
}
