/*
 * Stores a single String per file using Java object serialization, with the same stream handling
 * as ObjectSerializer but cast to String. Errors are printed instead of thrown, so read yields
 * null and write yields false.
 */
package app.io.serial;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StringSerializer implements Serializer {

    @Override
    public Object read(File file) {
        String read = null;
        try (FileInputStream fileIn = new FileInputStream(file);
             ObjectInputStream in = new ObjectInputStream(fileIn))
        {
            // A file that holds a non-String object fails this cast, which is caught, so read
            // returns null.
            read = (String) in.readObject();
            in.close();
            fileIn.close();
        } catch (Exception i) {
            i.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return read;
    }

    @Override
    public boolean write(File f, Object obj) {
        // A non-String argument throws ClassCastException outside the try, so it propagates to the
        // caller.
        String ndt = (String) obj;
        try (FileOutputStream fos= new FileOutputStream(f);
             ObjectOutputStream oos= new ObjectOutputStream(fos)) {
            oos.writeObject(ndt);
            oos.flush();
            fos.flush();
            oos.close();
            fos.close();
            return true;
        } catch(Exception ex) {
            ex.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return false;
    }
}
