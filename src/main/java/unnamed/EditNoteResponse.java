package unnamed;

/** The "editNoteBooking" push: a booking's new note. */
public class EditNoteResponse {
    private String bookId;
    private String note;

    public String getBookId() { return bookId; }
    public String getNote() { return note; }
}
