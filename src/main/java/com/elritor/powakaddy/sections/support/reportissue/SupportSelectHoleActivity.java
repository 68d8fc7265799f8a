/*
 * Lets the user mark which of up to 18 holes have issues, and returns the marked hole numbers as
 * an integer list. Each hole is a RelativeLayout field named "button" plus its number, reached by
 * reflection. The first child of that layout holds the state: a "checked" tag with yellow text, or
 * a null tag with dark grey text. afterViewsSelectHolesActivity shows the first numberOfHoles
 * buttons and marks the holes in holesList. selectHole toggles one hole and keeps the select-all
 * checkbox in step, and onBackPressed collects the marked holes into the result. numberOfHoles,
 * holesList, both colors and the views must all be set before these methods run.
 */
package com.elritor.powakaddy.sections.support.reportissue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.elritor.powakaddy.controls.CustomFontTextView;
import com.elritor.powakaddy.base.BaseSearchActivity;

import java.util.ArrayList;

public class SupportSelectHoleActivity extends BaseSearchActivity {
    // Hole buttons are looked up by field name ("button" + hole number).
    public RelativeLayout button1;
    /**
     * Field.get reads these without setAccessible because they are public. Renaming or removing
     * one makes the reflective lookup throw NoSuchFieldException at runtime.
     */
    public RelativeLayout button10;
    public RelativeLayout button11;
    public RelativeLayout button12;
    public RelativeLayout button13;
    public RelativeLayout button14;
    public RelativeLayout button15;
    public RelativeLayout button16;
    public RelativeLayout button17;
    public RelativeLayout button18;
    public RelativeLayout button2;
    public RelativeLayout button3;
    public RelativeLayout button4;
    public RelativeLayout button5;
    public RelativeLayout button6;
    public RelativeLayout button7;
    public RelativeLayout button8;
    public RelativeLayout button9;
    protected AppCompatCheckBox buttonSetHolesWithIssues;
    protected int dark_grey;
    /**
     * Hole numbers to mark when the views are first set up. It must be non-null by then.
     */
    protected ArrayList<Integer> holesList;
    /**
     * Number of holes shown. Lookups go up to "button" + numberOfHoles, so only values up to 18
     * have a matching field.
     */
    protected Integer numberOfHoles;
    protected int yellow;
    /**
     * True means the next select-all action marks every hole, and false means it clears them.
     */
    private boolean selectALLholes = true;

    /**
     * Walks holes 1 to numberOfHoles. It tags each layout with its number and collects the numbers
     * whose text view tag is "checked". For example, with 9 holes and holes 2 and 5 marked, the
     * result is [2, 5]. As a side effect, each complete walk inverts selectALLholes. If a field
     * lookup fails, the partial list is returned and the flag is left unchanged.
     */
    private ArrayList<Integer> holesWithIssuesList() {
        ArrayList<Integer> arrayList = new ArrayList<>();
        try {
            int hole = 1;
            while (true) {
                boolean nextSelectAll = true;
                if (hole <= this.numberOfHoles.intValue()) {
                    RelativeLayout relativeLayout = (RelativeLayout) SupportSelectHoleActivity.class.getDeclaredField("button" + hole).get(this);
                    // The layout tag set here is read back two lines later as the hole number that
                    // goes into the result.
                    relativeLayout.setTag(Integer.valueOf(hole));
                    TextView textView = (CustomFontTextView) relativeLayout.getChildAt(0);
                    if (textView.getTag() != null && textView.getTag().equals("checked")) {
                        arrayList.add((Integer) relativeLayout.getTag());
                    }
                    hole++;
                } else {
                    // Together with the next lines, this stores the opposite of the current flag:
                    // true becomes false, and false becomes true.
                    if (this.selectALLholes) {
                        nextSelectAll = false;
                    }
                    this.selectALLholes = nextSelectAll;
                    return arrayList;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return arrayList;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return arrayList;
        }
    }

    /**
     * With true, marks every unmarked hole from 1 to numberOfHoles; with false, clears every
     * marked one. Holes already in the requested state are left alone. After the loop the flag is
     * inverted, so the next call does the opposite. A failed lookup skips that inversion.
     */
    private void selectAllHoles(Boolean select) {
        try {
            int hole = 1;
            while (hole <= this.numberOfHoles.intValue()) {
                CustomFontTextView customFontTextView = (CustomFontTextView) ((RelativeLayout) SupportSelectHoleActivity.class.getDeclaredField("button" + hole).get(this)).getChildAt(0);
                if (select.booleanValue()) {
                    if (customFontTextView.getTag() == null) {
                        customFontTextView.setTextColor(this.yellow);
                        customFontTextView.setTag("checked");
                    }
                } else if (customFontTextView.getTag() != null) {
                    customFontTextView.setTag(null);
                    customFontTextView.setTextColor(this.dark_grey);
                }
                hole++;
            }
            this.selectALLholes = !this.selectALLholes;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first pass visits all 18 buttons. Holes above numberOfHoles are made INVISIBLE, which
     * keeps their layout space. For example, with 9 holes, buttons 1 to 9 are shown and 10 to 18
     * are hidden. A failed lookup returns before any hole is marked.
     */
    protected void afterViewsSelectHolesActivity() {
        int hole = 1;
        while (true) {
            try {
                if (hole >= 19) {
                    break;
                }
                ((RelativeLayout) SupportSelectHoleActivity.class.getDeclaredField("button" + hole).get(this)).setVisibility(hole > this.numberOfHoles.intValue() ? View.INVISIBLE : View.VISIBLE);
                hole++;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return;
            }
        }
        // Each listed hole goes through selectHole, which toggles it. A number listed twice is
        // toggled twice and ends unmarked. A number with no matching field throws
        // NoSuchFieldException, and the holes after it in the list are not marked.
        try {
            for (int index = 0; index < this.holesList.size(); index++) {
                String holeNumber = String.valueOf(this.holesList.get(index));
                selectHole((RelativeLayout) SupportSelectHoleActivity.class.getDeclaredField("button" + holeNumber).get(this));
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    protected void buttonBack() {
        onBackPressed();
    }

    /**
     * Marks or clears every hole, depending on what selectALLholes currently says the next action
     * should be.
     */
    protected void buttonSetHolesWithIssues() {
        selectAllHoles(Boolean.valueOf(this.selectALLholes));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("holesList", holesWithIssuesList());
        intent.putExtras(bundle);
        setResult(holesWithIssuesList().size() > 0 ? RESULT_OK : RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Views that are not RelativeLayouts are ignored. After toggling the tapped hole, the marked
     * holes are counted. If all numberOfHoles holes are marked, the checkbox is checked and the
     * next select-all clears. Otherwise it is unchecked and the next select-all marks. For
     * example, with 9 holes and 8 marked, tapping the ninth gives a count of 9, so the checkbox is
     * checked and selectALLholes becomes false.
     */
    public void selectHole(View view) {
        String tag;
        if (view instanceof RelativeLayout) {
            TextView textView = (CustomFontTextView) ((RelativeLayout) view).getChildAt(0);
            if (textView.getTag() == null) {
                textView.setTextColor(this.yellow);
                tag = "checked";
            } else {
                textView.setTextColor(this.dark_grey);
                tag = null;
            }
            textView.setTag(tag);
            // The explicit flag assignments that follow override the inversion done inside
            // holesWithIssuesList.
            if (holesWithIssuesList().size() == this.numberOfHoles.intValue()) {
                this.buttonSetHolesWithIssues.setChecked(true);
                this.selectALLholes = false;
                return;
            }
            this.selectALLholes = true;
            this.buttonSetHolesWithIssues.setChecked(false);
        }
    }
}
