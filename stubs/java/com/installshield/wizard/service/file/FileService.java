/* Stand-in for the installer wizard host that loads the panels: written from the panels' calls only. */
package com.installshield.wizard.service.file;

import java.io.File;

/** The wizard's file service, on the real file system. */
public class FileService {

    public boolean fileExists(String path) {
        return new File(path).exists();
    }
}
