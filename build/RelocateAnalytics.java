import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Google Analytics 8.4.0, the newest served version that holds its own classes, runs on the Play services
 * basement of its day, whose obfuscated classes newer ones of the same names replace on the app's class path.
 * This puts that basement's classes into the analytics AAR's classes.jar and moves every gms class that the
 * two name outside the analytics API to com/google/android/gms/analytics/v8/, so that analytics calls its own.
 * Arguments: the (jetified) analytics AAR, rewritten in place, and the (jetified) basement AAR.
 */
public class RelocateAnalytics {
    private static final String GMS = "com/google/android/gms/";

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                return name.startsWith(GMS) && !name.startsWith(GMS + "analytics/")
                        ? GMS + "analytics/v8/" + name.substring(GMS.length()) : name;
            }
        };
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        Set<String> written = new HashSet<>();
        try (ZipOutputStream out = new ZipOutputStream(jar)) {
            for (String aar : args) {
                try (FileSystem fs = FileSystems.newFileSystem(Paths.get(aar), (ClassLoader) null);
                     ZipInputStream in = new ZipInputStream(Files.newInputStream(fs.getPath("classes.jar")))) {
                    for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                        if (!entry.getName().endsWith(".class")) {
                            continue;
                        }
                        ClassWriter writer = new ClassWriter(0);
                        new ClassReader(in.readAllBytes()).accept(new ClassRemapper(writer, remapper), 0);
                        String name = remapper.map(entry.getName().replace(".class", "")) + ".class";
                        if (written.add(name)) {
                            out.putNextEntry(new ZipEntry(name));
                            out.write(writer.toByteArray());
                        }
                    }
                }
            }
        }
        try (FileSystem fs = FileSystems.newFileSystem(Paths.get(args[0]), (ClassLoader) null)) {
            Path classes = fs.getPath("classes.jar");
            Files.write(classes, jar.toByteArray());
        }
    }
}
