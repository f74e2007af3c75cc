import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The top score table and the highest level reached, kept in a record store. The table has one
 * slot more than Top Score shows: a new entry goes into the last slot and is sorted in.
 */
public final class ScoreStore
{

    // Orders both arrays in step, highest score first.
    static void sort(String names[], int scores[])
    {
        for(int i = 1; i < scores.length; i++)
        {
            for(int j = i; j > 0 && scores[j] > scores[j - 1]; j--)
            {
                int score = scores[j];
                scores[j] = scores[j - 1];
                scores[j - 1] = score;
                String name = names[j];
                names[j] = names[j - 1];
                names[j - 1] = name;
            }
        }
    }

    static void save()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(topLevel);
            for(int i = 0; i < scores.length; i++)
            {
                out.writeUTF(names[i]);
                out.writeInt(scores[i]);
            }
            byte data[] = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if(store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
            store.closeRecordStore();
        }
        catch(Exception ex)
        {
            System.out.println("Exception caught " + ex);
        }
    }

    // With no store yet, as on the first start, the table stays as it is.
    static void load()
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            topLevel = in.readInt();
            for(int i = 0; i < scores.length; i++)
            {
                names[i] = in.readUTF();
                scores[i] = in.readInt();
            }
            store.closeRecordStore();
        }
        catch(Exception ex) { }
    }

    static final String STORE_NAME = "topscores";
    static String names[] = {
        "", "", "", "", "", ""
    };
    static int scores[] = new int[6];
    static int topLevel;
}
