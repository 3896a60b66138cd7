/*
 * Exercises the element editor (Elements, AddElement) and the prompt-list screen
 * (EditAdditionalNotes) directly, after DAL installs the databases before each test. Elements
 * opens with the extras given in elements(), and EditAdditionalNotes opens on a named page. The
 * helpers find rows by a cell's text, read cells, tap cells, and answer a dialog by pressing its
 * positive button and idling the main looper so its listener runs. AddElement's result is passed
 * back to Elements by hand through receiveResult. The assertions check list order, cell texts,
 * "title: message" pairs of alerts and the values DAL holds afterwards.
 */
package com.alrivel.android.timerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A template's elements (Elements, AddElement) and prompt lists (EditAdditionalNotes), opened as NewTemplate opens them. */
@RunWith(RobolectricTestRunner.class)
public class ElementJobsTest {

    /**
     * Application context shared by every DAL call and every intent built here.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void install() {
        // Both imports run before any screen is built, so each test starts from the element rows
        // "Available 1" to "Available 10" and the single prompt "Subject 1" that the tests rely
        // on.
        new DAL().ImportDatabase(ctx);
        new DAL().ImportDefaultDatabase(ctx);
    }

    private Elements elements() {
        // The extras are fixed: "Element" set to "Elements", autostate 0 and subjectid 0.
        Intent i = new Intent(ctx, Elements.class).putExtra("Element", "Elements").putExtra("autostate", 0).putExtra("subjectid", 0);
        return Robolectric.buildActivity(Elements.class, i).setup().get();
    }

    private EditAdditionalNotes page(String page) {
        // The page extra picks which prompt list the screen shows: subjects, notes, header or
        // data.
        Intent i = new Intent(ctx, EditAdditionalNotes.class).putExtra("transactionid", 0).putExtra("page", page)
                .putExtra("autostate", 0).putExtra("subjectid", 0);
        return Robolectric.buildActivity(EditAdditionalNotes.class, i).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The texts in cell `cell` of the first n rows the list draws. */
    private static String rows(Activity a, int list, int cell, int n) {
        ListView lv = a.findViewById(list);
        StringBuilder b = new StringBuilder();
        // Reads at most n rows, so n = 99 reads a whole short list; for example, a three-row list
        // with n = 99 gives three texts.
        for (int i = 0; i < Math.min(n, lv.getAdapter().getCount()); i++) {
            // getView with a null convertView builds a fresh row for each position, so rows that
            // are not laid out on screen are read as well.
            View row = lv.getAdapter().getView(i, null, lv);
            // A comma goes before every text but the first, giving "a,b,c".
            b.append(i == 0 ? "" : ",").append(((TextView) ((ViewGroup) row).getChildAt(cell)).getText());
        }
        return b.toString();
    }

    /** The row of the list whose cell `cell` shows text. */
    private static ViewGroup row(Activity a, int list, int cell, String text) {
        ListView lv = a.findViewById(list);
        // Unlike rows(), this searches only the child views the list has laid out.
        shadowOf(lv).populateItems();
        for (int i = 0; i < lv.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) lv.getChildAt(i);
            if (text.equals(((TextView) row.getChildAt(cell)).getText().toString())) {
                return row;
            }
        }
        // The error message is the text that no row showed.
        throw new AssertionError(text);
    }

    /** The texts of the row's cells, joined by spaces. */
    private static String cells(ViewGroup row, int... cells) {
        StringBuilder b = new StringBuilder();
        for (int cell : cells) {
            // Empty cells still add a separator, which is why the edit test expects "2  A" with
            // two spaces.
            b.append(b.length() == 0 ? "" : " ").append(((TextView) row.getChildAt(cell)).getText());
        }
        return b.toString();
    }

    /** Taps cell `cell` (1 sequence, 3 value added, 5 delay, 7 category, 9 element) of the element's row. */
    private static void tap(Elements el, String element, int cell) {
        // Any cell of the row can be clicked; the tests vary the cell to show that each one
        // selects the element named in cell 9.
        row(el, R.id.lstelments, 9, element).getChildAt(cell).performClick();
    }

    private static void pick(EditAdditionalNotes p, String item) {
        ListView lv = p.findViewById(R.id.lstData);
        View row = row(p, R.id.lstData, 0, item);
        // The row's position comes from the list itself, and the id passed is 0.
        lv.performItemClick(row, lv.getPositionForView(row), 0);
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** "title: message" of the latest alert, which is then closed with its button. */
    private static String alert() {
        AlertDialog d = dialog();
        // The title and message are read before ok() closes the dialog.
        String s = shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
        ok(d);
        return s;
    }

    /** Presses the dialog's positive button; the dialog runs its listener through the main looper. */
    private static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without idling, the button's listener would not have run when the next step checks the
        // list or the database.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Add on a prompt list: types the text in the dialog and presses OK. */
    private static void add(EditAdditionalNotes p, String s) {
        click(p, R.id.btnAdd);
        ((EditText) dialog().findViewById(R.id.txtcategory)).setText(s);
        ok(dialog());
    }

    /** Opens AddElement as Elements' Add or Edit button starts it. */
    private static AddElement addElement(Elements el, int button) {
        click(el, button);
        // Follows the intent that the button started, which removes it from the started queue.
        return Robolectric.buildActivity(AddElement.class, shadowOf(el).getNextStartedActivity()).setup().get();
    }

    /** Done on AddElement; Elements gets its result. */
    private static void done(Elements el, AddElement ae) {
        click(ae, R.id.btnDone);
        assertTrue(ae.isFinishing());
        // Hands AddElement's result intent to Elements with RESULT_OK, as the system would deliver
        // it.
        shadowOf(el).receiveResult(ae.getIntent(), Activity.RESULT_OK, shadowOf(ae).getResultIntent());
    }

    @Test
    public void addsAndEditsAnElementWithItsFormat() {
        // Adds a format named "Red" with a red colour, which the Select dialog offers as its
        // second item.
        new DAL().InsertDataFormats("Red", "#FF0000", "#FFFFFF", 20, 1, 0, 0, 0, "Red", "White", 0, ctx);
        Elements el = elements();
        // Selecting "Available 2" before Add places the new element directly after it, as the list
        // check further down shows.
        tap(el, "Available 2", 9);
        AddElement ae = addElement(el, R.id.btnadd);
        assertEquals("Add Element", ae.getTitle().toString());
        type(ae, R.id.lblElement, "Pick-up");
        type(ae, R.id.lblCategory, "abc");
        type(ae, R.id.lblSequence, "1");
        // Clicks choose the non-value-added and unavoidable options of the two radio groups.
        click(ae, R.id.radioNva);
        click(ae, R.id.radioUnavoidable);
        click(ae, R.id.btnSelect);
        // Item 1 is the "Red" format added above.
        shadowOf(dialog()).clickOnItem(1);
        assertEquals("Red", text(ae, R.id.txtSelectionFromatValue));
        done(el, ae);
        assertEquals("Available 1,Available 2,Pick-up,Available 3,Available 4", rows(el, R.id.lstelments, 9, 5));
        ViewGroup row = row(el, R.id.lstelments, 9, "Pick-up");
        // The element cell's background takes the colour of the chosen format.
        assertEquals(Color.RED, ((ColorDrawable) row.getChildAt(9).getBackground()).getColor());
        // The cells show the sequence, "N" for non-value-added, "U" for unavoidable and the
        // category in upper case, so "abc" appears as "ABC".
        assertEquals("1 N U ABC", cells(row, 1, 3, 5, 7));

        tap(el, "Pick-up", 1);
        ae = addElement(el, R.id.btnedit);
        assertEquals("Edit Element", ae.getTitle().toString());
        // The edit form is filled from the stored element, with the category already upper case.
        assertEquals("Pick-up ABC 1 Red", text(ae, R.id.lblElement) + " " + text(ae, R.id.lblCategory) + " "
                + text(ae, R.id.lblSequence) + " " + text(ae, R.id.txtSelectionFromatValue));
        assertTrue(((RadioButton) ae.findViewById(R.id.radioNva)).isChecked() && ((RadioButton) ae.findViewById(R.id.radioUnavoidable)).isChecked());
        type(ae, R.id.lblSequence, "2");
        click(ae, R.id.radioValueadded);
        click(ae, R.id.radioAvoidable);
        done(el, ae);
        // After choosing value-added, its cell is empty, giving the double space before the delay
        // cell's "A".
        assertEquals("2  A", cells(row(el, R.id.lstelments, 9, "Pick-up"), 1, 3, 5));
    }

    @Test
    public void elementMistakesAreRefused() {
        click(elements(), R.id.lblelementsback); // leaving clears the selection
        Elements el = elements();
        click(el, R.id.btnadd);
        // Add asks for a selected element first.
        assertEquals("Warning: Select an element first.", alert());
        // Gives element 1 sequence 5 so the last check can show that the refused edits changed
        // nothing.
        new DAL().UpdateElementData(1, "Available 1", "", 5, "", "", "1", ctx);
        tap(el, "Available 1", 9);
        AddElement ae = addElement(el, R.id.btnedit);
        type(ae, R.id.lblElement, "");
        type(ae, R.id.lblSequence, "6");
        // An empty name is refused before the sequence is checked.
        click(ae, R.id.btnDone);
        assertEquals("Alert: Element name cannot be empty.", alert());
        type(ae, R.id.lblElement, "Walk");
        type(ae, R.id.lblSequence, "99");
        // A sequence of 99 is refused.
        click(ae, R.id.btnDone);
        assertEquals("Alert: You cannot enter the maximum Sequence Number", alert());
        // After a refusal the form stays open.
        assertFalse(ae.isFinishing());
        // DAL still holds the name and sequence from before the edit.
        assertEquals("Available 1 5", new DAL().GetElementDetails(1, ctx).get("Text") + " " + new DAL().GetElementDetails(1, ctx).get("Sequence"));
    }

    @Test
    public void deletesAnElement() {
        Elements el = elements();
        tap(el, "Available 2", 9);
        // The last tap sets the selection, so Delete acts on "Available 3" and not on "Available
        // 2".
        tap(el, "Available 3", 3);
        click(el, R.id.btndelete);
        // alert() presses the positive button, which confirms the delete.
        assertEquals("Delete Available 3: Are you sure you want to delete Available 3?", alert());
        assertEquals("Available 1,Available 2,Available 4,Available 5,Available 6", rows(el, R.id.lstelments, 9, 5));
        // Tapping the sequence cell (1) selects the row just as well as the name cell.
        tap(el, "Available 5", 1);
        click(el, R.id.btndelete);
        assertEquals("Delete Available 5: Are you sure you want to delete Available 5?", alert());
        assertEquals("Available 1,Available 2,Available 4,Available 6,Available 7", rows(el, R.id.lstelments, 9, 5));
    }

    @Test
    public void movesElementsUpDownLeftRight() {
        Elements el = elements();
        // The first element can move neither up, left nor right.
        tap(el, "Available 1", 7);
        click(el, R.id.btnmoveup);
        assertEquals("Warning: Cannot move up", alert());
        click(el, R.id.btnmoveleft);
        assertEquals("Warning: This element cannot be moved left.", alert());
        click(el, R.id.btnmoveright);
        assertEquals("Warning: This element cannot be moved right.", alert());
        // The last element, "Available 10", cannot move down.
        tap(el, "Available 10", 5);
        click(el, R.id.btnmovedown);
        assertEquals("Warning: Cannot move down", alert());

        tap(el, "Available 3", 9);
        click(el, R.id.btnmoveup);
        // "Available 3" swaps places with the row above it.
        assertEquals("Available 1,Available 3,Available 2,Available 4,Available 5", rows(el, R.id.lstelments, 9, 5));
        click(el, R.id.btnmovedown);
        // Moving it back down and then right indents it one level.
        click(el, R.id.btnmoveright);
        tap(el, "Available 4", 9);
        click(el, R.id.btnmoveright);
        // Indented elements show a "--" prefix before their name.
        assertEquals("Available 1,Available 2,--Available 3,--Available 4,Available 5", rows(el, R.id.lstelments, 9, 5));
        tap(el, "--Available 3", 9);
        click(el, R.id.btnmoveleft);
        // Moving left removes one level of indent and its prefix.
        assertEquals("Available 1,Available 2,Available 3,--Available 4,Available 5", rows(el, R.id.lstelments, 9, 5));
    }

    @Test
    public void maintainsSubjectsNotesHeaderAndDataPrompts() {
        EditAdditionalNotes p = page("subjects");
        add(p, "Operator B");
        add(p, "Operator C");
        pick(p, "Operator C");
        // Starting third, "Operator C" reaches the top after two moves up, so the third move up is
        // refused.
        click(p, R.id.btnUp);
        click(p, R.id.btnUp);
        click(p, R.id.btnUp);
        assertEquals("Information: This item cannot be moved up.", alert());
        // One move down leaves it second, under "Subject 1".
        click(p, R.id.btnDown);
        assertEquals("Subject 1,Operator C,Operator B", rows(p, R.id.lstData, 0, 99));
        pick(p, "Subject 1");
        // Edit renames the selected item through the same dialog text box that Add uses.
        click(p, R.id.btnEdit);
        ((EditText) dialog().findViewById(R.id.txtcategory)).setText("Operator A");
        ok(dialog());
        pick(p, "Operator B");
        click(p, R.id.btnDelete);
        // Confirming removes "Operator B" from the list.
        assertEquals("Delete: Are you sure you want to delete Operator B?", alert());
        assertEquals("Operator A,Operator C", rows(p, R.id.lstData, 0, 99));
        click(p, R.id.btnBack);
        // Back closes the page.
        assertTrue(p.isFinishing());

        p = page("notes");
        add(p, "Waiting for parts");
        assertEquals("Waiting for parts", rows(p, R.id.lstData, 0, 99));
        click(p, R.id.btnBack);

        p = page("header");
        click(p, R.id.btnSelectReponse);
        // Item 0 chooses the "Shift" header, and the list then shows that header's responses.
        shadowOf(dialog()).clickOnItem(0);
        assertEquals("Shift Day,Night", text(p, R.id.txtResponse) + " " + rows(p, R.id.lstData, 0, 99));
        add(p, "Evening");
        pick(p, "Evening");
        click(p, R.id.btnUp);
        // "Evening" is added last and one move up places it before "Night".
        assertEquals("Day,Evening,Night", rows(p, R.id.lstData, 0, 99));
        click(p, R.id.btnBack);

        for (String kind : new String[] {"header", "data"}) {
            p = page(kind);
            // Each list starts with one prompt, so adding nine more reaches the limit of ten.
            for (int i = 2; i <= 10; i++) {
                add(p, kind + i);
            }
            assertEquals(10, p.<ListView>findViewById(R.id.lstData).getAdapter().getCount());
            click(p, R.id.btnAdd);
            // The eleventh Add is refused with a message that names the list.
            assertEquals("Information: No more than 10 " + kind + " prompts can be added.", alert());
            click(p, R.id.btnBack);
        }
        // Reopening a page lists the stored prompts: the first one from the database and then the
        // first added one.
        assertEquals("Shift,header2", rows(page("header"), R.id.lstData, 0, 2));
        assertEquals("Quantity,data2", rows(page("data"), R.id.lstData, 0, 2));
    }

    @Test
    public void promptMistakesAreRefused() {
        EditAdditionalNotes p = page("subjects");
        click(p, R.id.btnEdit);
        // Edit with nothing selected asks for a selection.
        assertEquals("Information: Select an item to edit.", alert());
        add(p, "");
        // An empty text is refused, so the list keeps only its one row.
        assertEquals("Element Required: Enter Element description", alert());
        assertEquals("Subject 1", rows(p, R.id.lstData, 0, 99));
    }

    @Test
    public void backWithASubjectFromTheDataListOrNoPageCloses() {
        // A null entry means the page extra is left out altogether.
        for (String page : new String[] {"data", null}) {
            Intent i = new Intent(ctx, EditAdditionalNotes.class).putExtra("transactionid", 0).putExtra("autostate", 0).putExtra("subjectid", 3);
            if (page != null) {
                i.putExtra("page", page);
            }
            EditAdditionalNotes p = Robolectric.buildActivity(EditAdditionalNotes.class, i).setup().get();
            click(p, R.id.btnBack);
            assertTrue(p.isFinishing());
            // With subject 3, Back closes the screen without starting another one.
            assertNull(shadowOf(p).getNextStartedActivity());
        }
    }
}
