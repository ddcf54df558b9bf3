/*
 * Saves and loads strings in SaveStore databases as UTF-encoded records looked up by name, and
 * picks single fields out of comma-separated strings. saveString updates a record of the same name
 * if loadString finds one and adds a new record otherwise.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveUtil {

    // 保存字符串数据的方法
    public static void saveString(String databaseName, String recordName, String content) {
        String recordStr = null;

        // 创建存储库记录实例
        SaveStore rms = new SaveStore(databaseName, 10);

        // 将要保存的数据写入到储存器中
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        try {
            dataOutputStream.writeUTF(content);

            // 得到储存的数据
            byte[] data = outputStream.toByteArray();

            // 将要保存的数据转为输入流
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
            DataInputStream dataInputStream = new DataInputStream(inputStream);

            // 创建记录
            Record entry = new Record(recordName, dataInputStream);

            // A non-null load means a record of this name exists, so it is replaced in place
            // rather than added again.
            recordStr = loadString(databaseName, recordName);
            if (recordStr != null) {
                // 若数据库中已有同名记录，则更新该记录
                for (int i = 0; i < rms.count; i++) {
                    if (rms.getName(i).equals(recordName)) {
                        rms.updateRecord(i, entry);
                        break;
                    }
                }
            }
            else {
                // 若数据库没有记录数据，则添加
                rms.addRecord(entry);
            }

            // 关闭输出流
            dataOutputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 读取字符串数据的方法
    public static String loadString(String databaseName, String recordName) {
        // Reads every record without stopping at a match, so when names repeat the last match
        // wins; no match returns null.
        String result = null;

        Record entry = null;
        DataInputStream dataInputStream = null;


        // 创建一个读取RMS中数据的对象
        SaveStore rms = new SaveStore(databaseName, 10);
        // 如果RMS中有存储的记录，则读取数据
        if (rms.count > 0) {
            // 从RMS中读取数据
            for (int i = 0; i < rms.count; i++) {
                entry = rms.getEntry(i);

                // 读取对应键的记录
                if (rms.getName(i).equals(recordName)) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(entry.data);
                    dataInputStream = new DataInputStream(bais);
                    try {
                        // 读取字符串
                        result = dataInputStream.readUTF();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    // 分割字符串的方法
    public static String splitField(String source, int index) {
        // Returns the field at index, counting from 0: for "a,b,c", index 1 gives "b" and index 2
        // gives "c". Index 3 passes the last field twice, so count reaches 2 and null is returned.
        // A string with no commas returns the whole string for indexes 0 and 1.
        String str = source;

        int end = str.indexOf(',');

        int count = 0;

        // 取得第 index 子串
        if (index > 0) {
            for (int i = 0; i < index; i++) {
                str = str.substring(end + 1);
                end = str.indexOf(',');

                if (end == -1) {
                    count++;
                }
            }
        }

        if (end != -1) {
            str = str.substring(0, end);
        } else if (count > 1) {
            str = null;
        }

        return str;
    }

}
