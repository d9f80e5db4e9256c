package com.odaclass.mathcheck;

import android.content.Context;
import com.alibaba.android.arouter.utils.ClassUtils;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric host part of ARouter's start. ARouter's LogisticsCenter.init asks
 * ClassUtils.getFileNameByPackageName for the classes of com.alibaba.android.arouter.routes, which on a
 * device it finds by scanning the APK's dex files. A JVM run has no dex files, so this lists the classes
 * of that package from the class path instead (the ones arouter-compiler generated for the app and those
 * arouter-api ships); ARouter then loads them itself.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> classNames = new LinkedHashSet<>();
        String dir = packageName.replace('.', '/');
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File root = new File(entry);
            if (root.isDirectory()) {
                File[] files = new File(root, dir).listFiles();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    if (file.isFile() && file.getName().endsWith(".class")) {
                        classNames.add(packageName + "." + file.getName().substring(0, file.getName().length() - 6));
                    }
                }
            } else if (root.isFile() && entry.endsWith(".jar")) {
                try (JarFile jar = new JarFile(root)) {
                    Enumeration<java.util.jar.JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith(dir + "/") && name.endsWith(".class") && name.indexOf('/', dir.length() + 1) < 0) {
                            classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        }
        return classNames;
    }
}
