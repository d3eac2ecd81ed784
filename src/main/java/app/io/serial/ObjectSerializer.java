/*
 * Reads and writes one Java-serialized object per file through ObjectInputStream and
 * ObjectOutputStream. Errors are printed to standard error instead of being thrown, so read then
 * returns null and write returns false.
 */
package app.io.serial;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer<T> implements Serializer {

    @Override
    public Object read(File file) {
        Serializable read = null;
        try (FileInputStream fileIn = new FileInputStream(file);
             ObjectInputStream in = new ObjectInputStream(fileIn))
        {
            // A stored class that cannot be loaded, or a missing or corrupt file, is caught below
            // and leaves read as null.
            read = (Serializable) in.readObject();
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
        // A non-Serializable argument throws ClassCastException here, before the try, so it
        // reaches the caller instead of producing false.
        Serializable ndt = (Serializable) obj;
        try (FileOutputStream fos= new FileOutputStream(f);
             ObjectOutputStream oos= new ObjectOutputStream(fos)) {
            oos.writeObject(ndt);
            oos.flush();
            fos.flush();
            oos.close();
            fos.close();
            // This is reached only after writeObject and both flushes complete without throwing.
            return true;
        } catch(Exception ex) {
            ex.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return false;
    }
}
