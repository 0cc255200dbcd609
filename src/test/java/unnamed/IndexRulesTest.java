/*
 * Pins down three rules the index and the search depend on. First, the record layout IndexFile
 * writes must read back field by field, with the end position matching the file length. Second,
 * Term.parse must map each query token to a field number, a wildcard mode, a value and an
 * exclusive flag. Third, ListIndex must apply the negative and positive word lists differently at
 * level 2 and at level 3.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The rules the index and the search rest on: record layout, query terms, word-list levels. */
public class IndexRulesTest {

    @Test
    public void indexFileRecordsReadBackAsWritten() throws Exception {
        File file = new File(Files.createTempDirectory("records").toFile(), "word.db");
        IndexFile out = new IndexFile(file);
        out.writeString("wört");
        out.writeLong(77);
        // Only the first 2 of the four ids are recorded, so the count reads back as 2, followed by
        // 5 and 9.
        out.writeEntry(new int[] {5, 9, 0, 0}, 2);
        out.writeInt(3);
        long end = out.getPosition();
        out.close();
        // Once the file is closed, the 29 bytes counted by getPosition must all be on disk.
        assertEquals(29, end);
        assertEquals(end, file.length());

        IndexFile in = new IndexFile(file);
        // Reading starts with an id, which reads 0 here, ahead of the key.
        assertEquals(0, in.readId());
        assertEquals("wört", in.readKey());
        assertEquals(77, in.readPosition());
        assertEquals(2, in.readCount());
        assertEquals(5, in.readIntId());
        assertEquals(9, in.readIntId());
        in.seek(0);
        // After rewinding, readCount at offset 0 and a skip by that amount must land on the id 9.
        in.skip(in.readCount());
        assertEquals(9, in.readId());
        in.seek(end - 4);
        assertEquals(3, in.readInt());
        in.close();
    }

    @Test
    public void termsParseFieldsAndWildcards() {
        // The modes combine like flags: a leading star gives 4, a trailing star 2, both 6, a plain
        // value 1, and an empty or bare-star value 8. Only the word and url searches are
        // non-exclusive.
        Object[][] cases = {
            // token, field, mode, value, exclusive
            {"*ana", 1, 4, "ana", false},
            {"*an*", 1, 6, "an", false},
            {"wordAlphabetical:b*", 2, 2, "b", true},
            {"wordFrequency:", 3, 8, "", true},
            {"wordLength:*", 4, 8, "", true},
            {"siteAlphabetical:", 6, 8, "", true},
            {"siteFrequency:host", 7, 1, "host", true},
            {"url:/Docs/", 8, 1, "/Docs/", false},
            {"color:red", 9, 1, "red", true},
        };
        for (Object[] c : cases) {
            Term term = Term.parse((String) c[0]);
            String token = (String) c[0];
            assertEquals(token, c[1], term.getField());
            assertEquals(token, c[2], term.getMode());
            assertEquals(token, c[3], term.getValue());
            assertEquals(token, c[4], term.isExclusive());
            assertEquals(token, token, term.getText());
        }
        StringBuffer sb = new StringBuffer();
        // appendTo writes only the value with its stars and leaves out the site: prefix.
        Term.parse("site:*an*").appendTo(sb);
        assertEquals("*an*", sb.toString());
        // A lone star is not a term and parses to null.
        assertNull(Term.parse("*"));
        // Parsing ignores case for equality, so Ban* and ban* are equal.
        assertEquals(Term.parse("Ban*"), Term.parse("ban*"));
    }

    @Test
    public void wordListsApplyByLevel() throws Exception {
        File dir = Files.createTempDirectory("lists").toFile();
        IndexJobTest.write(new File(dir, "negative.a.txt"), "ISO-8859-1\nthe\nbig\n");
        IndexJobTest.write(new File(dir, "positive.a.txt"), "ISO-8859-1\n# kept although short\nxy\nbig\n");
        UiResources.bundle = Config.INSTANCE;
        // level is static and therefore shared by every ListIndex, so it is reset before the
        // constructor runs.
        ListIndex.level = -1;
        ListIndex lists = new ListIndex(dir);
        // level 2: words of two letters or more count unless a negative list names them
        assertTrue(lists.isBlocked(new ListEntry("xy")));
        assertFalse(lists.isBlocked(new ListEntry("the")));
        assertTrue(lists.isBlocked(new ListEntry("big")));
        assertFalse(lists.isBlocked(new ListEntry("a")));
        // level 3: shorter words count only when a positive list names them
        lists.reload(3, null);
        assertTrue(lists.isBlocked(new ListEntry("xy")));
        assertFalse(lists.isBlocked(new ListEntry("go")));
        assertFalse(lists.isBlocked(new ListEntry("the")));
        assertTrue(lists.isBlocked(new ListEntry("tart")));
        // The text holds the\n alone, although the negative file also names big.
        assertEquals("the\n", lists.getIncludedText());
    }
}
