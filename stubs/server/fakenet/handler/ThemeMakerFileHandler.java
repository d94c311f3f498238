/*
 * Replacement server (stand-in for the theme maker's file server, file2.service.example and file2.example): the framework
 * jar that the custom-theme tool chain builds against (/img/maker/android-api8.jar). It is made here
 * from this machine's framework resources (Debian's android-framework-res, which aapt links against)
 * and the java.lang classes of the running JDK, which the compiler needs for R.java.
 */
package fakenet.handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

public class ThemeMakerFileHandler implements Handler {
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
    private byte[] androidJar;

    @Override
    public Response handle(Request r) throws Exception {
        if (!r.host.matches("file2(\\.service)?\\.example") || !"/img/maker/android-api8.jar".equals(r.path)) return null;
        return Response.bytes(androidJar(), "application/java-archive");
    }

    private synchronized byte[] androidJar() throws IOException {
        if (androidJar != null) return androidJar;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes); ZipFile res = new ZipFile(FRAMEWORK_RES)) {
            for (Enumeration<? extends ZipEntry> e = res.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                out.putNextEntry(new ZipEntry(entry.getName()));
                try (InputStream in = res.getInputStream(entry)) {
                    in.transferTo(out);
                }
            }
            FileSystem jrt = FileSystems.getFileSystem(URI.create("jrt:/"));
            for (String dir : new String[]{"java/lang", "java/lang/annotation", "java/io"}) {
                try (DirectoryStream<Path> classes = Files.newDirectoryStream(jrt.getPath("/modules/java.base", dir), "*.class")) {
                    for (Path c : classes) {
                        out.putNextEntry(new ZipEntry(dir + "/" + c.getFileName()));
                        out.write(Files.readAllBytes(c));
                    }
                }
            }
        }
        androidJar = bytes.toByteArray();
        return androidJar;
    }
}
