package com.briveren.esb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file purge (DeleteFile) against the database stand-in: the file a 2013-format target points to is
 * deleted, the file of a 3.0.201608 target stays.
 */
public class DeleteFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void deletesTheFilesOf2013Targets() throws Exception {
		File old = tmp.newFile("old.edxml"), kept = tmp.newFile("kept.edxml");
		JobDb.exec("insert into vnpt_esb_edc_fle_targets(edoc_files_id, sdk_version, file_location) values(?,?,?)",
				JobDb.unique("F"), "2013-08-01", old.getPath());
		JobDb.exec("insert into vnpt_esb_edc_fle_targets(edoc_files_id, sdk_version, file_location) values(?,?,?)",
				JobDb.unique("F"), "3.0.201608", kept.getPath());

		DeleteFile.main(new String[0]);

		assertFalse(old.exists());
		assertTrue(kept.exists());
	}
}
