/*
 * Builds, unpacks and checks zip archives on Android, and copies and deletes the files around
 * them. Zipping walks a source folder with names sorted and files before subfolders at each level,
 * writing each file as a deflated entry. CreateApkPatch and CreateApkCrc chain UnZip, CreateZip
 * and CreateZipCrcFile to turn an unpacked apk's assets/bin and lib/<abi> folders into zips plus
 * "name:crc" listings. The CheckCRC methods read such listings into a name-to-CRC map and compare
 * them with zip entries or loose files. Writing and CRC reading use the Apache zip classes;
 * extraction uses java.util.zip.
 */
package r2.labs.ziptools;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.CRC32;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class ZipTools
{
	/**
	 * Log tag for the messages written by CheckCRCZip and UnZipTargetDirectory.
	 */
	private static final String TAG = "UnityPatch";
	/**
	 * Zips SourcePath into ZipFilePath with entry names relative to SourcePath, so a folder's own
	 * name is not stored. For example, folder "out" holding a.txt and d/b.txt yields entries
	 * "a.txt" then "d/b.txt"; a single file yields one entry named after the file. If SourcePath
	 * does not exist, listFiles returns null and the archive is written with no entries.
	 */
	public static void CreateZip(String SourcePath, String ZipFilePath) throws IOException
	{
		  ZipOutputStream stream = null;
		  try
		  {
			  File inFile = new File(ZipFilePath);
			  String parentPath = inFile.getParent();
			  // Missing parent folders are created first, because FileOutputStream cannot open a
			  // path whose folder does not exist.
			  if(parentPath != null && parentPath != "")
			  {
				  File parent = new File(parentPath);
				  if(!parent.exists())
					  parent.mkdirs();
			  }
			  File indir = new File(SourcePath);
			  stream = new ZipOutputStream(new FileOutputStream(inFile));
			  // Entry names are written as UTF-8, which is also the charset used by the readers of
			  // the CRC listings below.
			  stream.setEncoding("UTF-8");
			  if (indir.isFile())
			  {
				  ZipFileOrDirectory(stream, indir, "");
			  }
			  else
			  {
				  File[] files = indir.listFiles();
				  if (files != null)
	              Arrays.sort(files, new Comparator<File>() {
					@Override
					public int compare(File o1, File o2) {
						// Sorting by name makes the entry order independent of how the file system
						// lists the folder. String.compareTo is case-sensitive, so "B.txt" sorts
						// before "a.txt".
						return o1.getName().compareTo(o2.getName());
					}
				});
				  if (files != null)
				  {
					  // files first, then subdirectories
					  for (int i = 0; i < files.length; ++i)
					  {
						  if (files[i].isFile())
						  {
							  ZipFileOrDirectory(stream, files[i], "");
						  }
					  }
					  for (int i = 0; i < files.length; ++i)
					  {
						  if (files[i].isDirectory())
						  {
							  ZipFileOrDirectory(stream, files[i], "");
						  }
					  }
				  }
			  }
		  }
		  catch (IOException ex)
		  {
			  throw ex;
		  }
		  finally {
			  if (stream != null)
			  {
				  try {
					  stream.close();
				} catch (IOException e) {
					throw e;
				}
			  }
		  }
	}
    /**
     * Recursive worker for CreateZip. path is the prefix built so far from folder names, each
     * ending in "/". Folders never get an entry of their own, so an empty folder leaves no trace
     * in the archive.
     */
    private static void ZipFileOrDirectory(ZipOutputStream zipStream, File FileOrDirectory, String path) throws IOException
    {
        FileInputStream stream = null;
        try
        {
            if (!FileOrDirectory.isDirectory())
            {
            	byte[] buffer = new byte[4096];
            	stream = new FileInputStream(FileOrDirectory);
                
                ZipEntry zipEntry = new ZipEntry(path + FileOrDirectory.getName());
                zipEntry.setMethod(ZipEntry.DEFLATED);
                
                zipEntry.setCompressedSize(FileOrDirectory.length());
                // Every entry gets the same fixed time instead of the file's modification time, so
                // zipping unchanged files again gives the same entry times.
                zipEntry.setTime(0);
                zipStream.putNextEntry(zipEntry);

                // Copies the file in chunks of up to 4096 bytes until read returns -1 at end of
                // file.
                int count = stream.read(buffer);
                while (count != -1)
                {
                    zipStream.write(buffer, 0, count);
                    count = stream.read(buffer);
                }
                // closeEntry ends the current entry, which must happen before the next
                // putNextEntry call.
                zipStream.closeEntry();
            }
            else
            {
            	File[] files = FileOrDirectory.listFiles();
            	if (files != null)
                Arrays.sort(files, new Comparator<File>() {
					@Override
					public int compare(File o1, File o2) {
						return o1.getName().compareTo(o2.getName());
					}
				});
                if (files != null)
                {
                	for (int i = 0; i < files.length; ++i) 
                    {
                    	if (files[i].isFile()) 
                        {
                    		// The folder's name is added to the prefix. For example, path "" and
                    		// folder "d" give "d/", so child "b.txt" becomes entry "d/b.txt".
                    		ZipFileOrDirectory(zipStream, files[i], path + FileOrDirectory.getName() + "/");
                        }
                    }

                	for (int i = 0; i < files.length; ++i) 
                    {
                    	if (files[i].isDirectory()) 
                        {
                    		ZipFileOrDirectory(zipStream, files[i], path + FileOrDirectory.getName() + "/");
                        }
                    }
                }
            }
        }
        catch (IOException ex)
        {
            throw ex;
        }
        finally
        {
            // A failure while closing the input file is only printed, so it does not hide an
            // exception already thrown from the try block.
            if (stream != null)
            {
            	try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
    }
    /**
     * Same walk as the two-argument CreateZip, but every entry name is put under the folder name
     * given in path. For example, path "assets/bin" and file x.dat give the entry
     * "assets/bin/x.dat".
     */
    public static void CreateZip(String SourcePath, String ZipFilePath, String path) throws IOException
	{
		  ZipOutputStream stream = null;
		  try
		  {
			  File inFile = new File(ZipFilePath);
			  String parentPath = inFile.getParent();
			  if(parentPath != null && parentPath != "")
			  {
				  File parent = new File(parentPath);
				  if(!parent.exists())
					  parent.mkdirs();
			  }
			  File indir = new File(SourcePath);
			  stream = new ZipOutputStream(new FileOutputStream(inFile));
			  stream.setEncoding("UTF-8");
			  if (indir.isFile())
			  {
				  ZipFileOrDirectory(stream, indir, "", path);
			  }
			  else
			  {
				  File[] files = indir.listFiles();
				  if (files != null)
	              Arrays.sort(files, new Comparator<File>() {
					@Override
					public int compare(File o1, File o2) {
						return o1.getName().compareTo(o2.getName());
					}
				});
				  if (files != null)
				  {
					  for (int i = 0; i < files.length; ++i)
					  {
						  if (files[i].isFile())
						  {
							  ZipFileOrDirectory(stream, files[i], "", path);
						  }
					  }
					  for (int i = 0; i < files.length; ++i)
					  {
						  if (files[i].isDirectory())
						  {
							  ZipFileOrDirectory(stream, files[i], "", path);
						  }
					  }
				  }
			  }
		  }
		  catch (IOException ex)
		  {
			  throw ex;
		  }
		  finally {
			  if (stream != null)
			  {
				  try {
					  stream.close();
				} catch (IOException e) {
					throw e;
				}
			  }
		  }
	}
    /**
     * Same recursion as the three-argument ZipFileOrDirectory. fatherPath is passed down unchanged
     * while path grows by one folder name per level, so "d/b.txt" under fatherPath "assets/bin"
     * becomes "assets/bin/d/b.txt".
     */
    private static void ZipFileOrDirectory(ZipOutputStream zipStream, File FileOrDirectory, String path, String fatherPath) throws IOException
    {
        FileInputStream stream = null;
        try
        {
            if (!FileOrDirectory.isDirectory())
            {
            	byte[] buffer = new byte[4096];
            	stream = new FileInputStream(FileOrDirectory);
                
                // entry names are prefixed with fatherPath
                ZipEntry zipEntry = new ZipEntry(fatherPath + "/" + path + FileOrDirectory.getName());
                zipEntry.setMethod(ZipEntry.DEFLATED);
                
                zipEntry.setCompressedSize(FileOrDirectory.length());
                zipEntry.setTime(0);
                zipStream.putNextEntry(zipEntry);

                int count = stream.read(buffer);
                while (count != -1)
                {
                    zipStream.write(buffer, 0, count);
                    count = stream.read(buffer);
                }
                zipStream.closeEntry();
            }
            else
            {
            	File[] files = FileOrDirectory.listFiles();
            	if (files != null)
                Arrays.sort(files, new Comparator<File>() {
					@Override
					public int compare(File o1, File o2) {
						return o1.getName().compareTo(o2.getName());
					}
				});
                if (files != null)
                {
                	for (int i = 0; i < files.length; ++i) 
                    {
                    	if (files[i].isFile()) 
                        {
                    		ZipFileOrDirectory(zipStream, files[i], path + FileOrDirectory.getName() + "/", fatherPath);
                        }
                    }

                	for (int i = 0; i < files.length; ++i) 
                    {
                    	if (files[i].isDirectory()) 
                        {
                    		ZipFileOrDirectory(zipStream, files[i], path + FileOrDirectory.getName() + "/", fatherPath);
                        }
                    }
                }
            }
        }
        catch (IOException ex)
        {
            throw ex;
        }
        finally
        {
            if (stream != null)
            {
            	try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
    }
    /**
     * Reads a "name:crc" listing file into a map and checks it against the zip. It returns false
     * if either path is missing or the listing cannot be read. If crcFile is a folder, the map
     * stays empty and the result is true whenever the zip exists and opens.
     */
    public static boolean CheckCRCZip(String zipPath, String crcFile) throws IOException
    {
    	File zipFile = new File(zipPath);
    	File crcfile = new File(crcFile);
    	if(!zipFile.exists() || !crcfile.exists())
    		return false;
    	Map<String, Long> map = new HashMap<String, Long>();
    	if(!crcfile.isDirectory())
    	{
    		InputStream ins = null;
			try {
				// The raw stream is opened on its own so that an open failure returns false; the
				// try-with-resources reader below closes it afterwards.
				ins = new FileInputStream(crcfile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			try (InputStreamReader in = new InputStreamReader(ins, "UTF-8")) {
				BufferedReader br = new BufferedReader(in);
				String line;
				// each line is "name:crc"
				while((line = br.readLine()) != null)
				{
					if(line.equals(""))
						continue;
					if(line.contains(":"))
					{
						// A line "assets/bin/a.dat:123456" maps "assets/bin/a.dat" to 123456. A
						// later line with the same name replaces the earlier value. A value that
						// is not a decimal long makes Long.parseLong throw NumberFormatException,
						// which none of these catch blocks handle.
						String[] linestring = line.split(":");
						map.put(linestring[0], Long.parseLong(linestring[1]));
						
					}
				}
			} 
			catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
    	}
		return CheckCRCZip(zipPath, map);
    }
    /**
     * Checks loose files instead of a zip: each listed name is resolved under filesPath, and the
     * CRC32 of its bytes is compared with the listed value. It returns false at the first missing
     * file, mismatch or read error, and true when every entry matches or the listing is empty. It
     * never throws IOException.
     */
    public static boolean CheckCRCFiles(String filesPath, String crcFile)
    {
    	File filesFile = new File(filesPath);
    	File crcfile = new File(crcFile);
    	if(!filesFile.exists() || !crcfile.exists())
    		return false;
    	Map<String, Long> map = new HashMap<String, Long>();
    	if(!crcfile.isDirectory())
    	{
    		InputStream ins = null;
			try {
				ins = new FileInputStream(crcfile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			try (InputStreamReader in = new InputStreamReader(ins, "UTF-8")) {
				BufferedReader br = new BufferedReader(in);
				String line;
				while((line = br.readLine()) != null)
				{
					if(line.equals(""))
						continue;
					if(line.contains(":"))
					{
						String[] linestring = line.split(":");
						map.put(linestring[0], Long.parseLong(linestring[1]));
						
					}
				}
			} 
			catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
    	}
    	for (Entry<String, Long> entry : map.entrySet()) {
    		// A line such as ":123" produces the empty name, which is skipped rather than resolved
    		// to filesPath itself.
    		if(entry.getKey().equals(""))
    			continue;
			File file = new File(filesFile.getPath() + "/" + entry.getKey());
			if(!file.exists())
			{
				return false;
			}
			else 
			{
				try (FileInputStream stream = new FileInputStream(file))
				{
					// A zip entry's CRC is the CRC-32 of its uncompressed data, so a listing made
					// from a zip by CreateZipCrcFile can be checked against the same files
					// unpacked, provided the names match the relative paths.
					CRC32 crc = new CRC32();
			        byte[] buffer = new byte[4096];
					int count = stream.read(buffer);
		            while (count != -1)
		            {
		            	crc.update(buffer, 0, count);
		            	count = stream.read(buffer);
		            }
		            long value1 = entry.getValue();
					long value = crc.getValue();
		            if(value1 != value)
		            {
		            	return false;
		            }
				}catch(IOException e)
				{
					e.printStackTrace();
					return false;
				}
			}
		}
    	return true;
    }
    /**
     * Same check, with the listing read from a stream. A null stream gives an empty map and so a
     * true result when the zip exists. This method does not close crcStream; the caller still owns
     * it.
     */
    public static boolean CheckCRCZip(String zipPath, InputStream crcStream) throws IOException
    {
    	File zipFile = new File(zipPath);
    	if(!zipFile.exists())
    		return false;
    	Map<String, Long> map = new HashMap<String, Long>();
    	if(crcStream != null)
    	{
    		InputStreamReader in = new InputStreamReader(crcStream, "UTF-8");
			BufferedReader br = new BufferedReader(in);
			String line;
			while((line = br.readLine()) != null)
			{
				if(line.equals(""))
					continue;
				if(line.contains(":"))
				{
					String[] linestring = line.split(":");
					map.put(linestring[0], Long.parseLong(linestring[1]));
					
				}
			}
    	}
    	
		return CheckCRCZip(zipPath, map);
    }
    /**
     * Looks up each listed name as a zip entry and compares its stored CRC. It returns false, with
     * a log line, at the first missing entry or differing CRC. Entries present in the zip but
     * absent from the map are not checked. An error opening the zip propagates, and the zip is
     * closed in either case.
     */
    public static boolean CheckCRCZip(String zipPath, Map<String, Long> map) throws IOException
    {
    	File zipFile = new File(zipPath);
    	if(!zipFile.exists())
    		return false;
    	ZipFile zip = null;
		try 
		{
			zip = new ZipFile(zipPath);
			for (Entry<String, Long> entry : map.entrySet()) {
				if(entry.getKey().equals(""))
	    			continue;
				ZipEntry zipEntry = zip.getEntry(entry.getKey());
				if(zipEntry == null)
				{
					Log.i(TAG, "zipEntry != null:" + entry.getKey());
					return false;
				}
				// The Long from the map is unboxed, so the two values compare as numbers rather
				// than as object references.
				if(entry.getValue() != zipEntry.getCrc())
				{
					Log.i(TAG, "Value != Crc:" + entry.getKey());
					return false;
				}
			}
		}
    	finally {
			if(zip != null) zip.close();
		}
		return true;
    }
    /**
     * Writes one "name:crc" line per zip entry and appends them to the file at path, creating the
     * file and its folders if needed. Because it appends, running it twice on the same target
     * repeats every line; CheckCRCZip then keeps the last value for each name.
     */
    public static void CreateZipCrcFile(String zippath, String path) throws IOException
    {
    	ZipFile zipFile = null;
		  try 
		  {
			  zipFile = new ZipFile(zippath);
			  Enumeration en = zipFile.getEntries();
			  ZipEntry ze = null;
			  String crc = "";
			  while(en.hasMoreElements())
			  {
				  ze = (ZipEntry) en.nextElement();
				  // For example, entry "d/b.txt" with CRC 305419896 adds the line
				  // "d/b.txt:305419896".
				  crc += ze.getName() + ":" + ze.getCrc() + "\n";
			  }
			  File crcfile = new File(path);
			  if(!crcfile.exists())
			  {
				  String parentPath = crcfile.getParent();
				  if(parentPath != null && parentPath != "")
				  {
					  File parent = crcfile.getParentFile();
					  if(!parent.exists())
						  parent.mkdirs();
				  }
				  crcfile.createNewFile();
			  }
			  // append to the end of the crc file
			  try (RandomAccessFile r = new RandomAccessFile(crcfile, "rwd")) {
				  // Seeking to the current length places the new lines after any existing ones.
				  r.seek(crcfile.length());
				  // getBytes uses the platform default charset, which on Android is UTF-8 and so
				  // matches the UTF-8 readers in the CheckCRC methods.
				  r.write(crc.getBytes());
			  }
		  } catch (IOException e) {
			  throw e;
		  } finally {
			if(zipFile != null) zipFile.close();
		  } 	
    }
    /**
     * Zips apkPath, a file or a folder, into abisaPath with every entry under dir. Failures are
     * printed and not passed to the caller.
     */
    public static void CreateApkOBB(String apkPath, String abisaPath, String dir)
	{
		File apkfile = new File(apkPath);
		try {
			CreateZip(apkfile.getPath(), abisaPath, dir);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Unpacks the apk into a "temp" folder next to it, zips temp/assets/bin into
	 * patchsPath/base.zip with entries under "assets/bin/", and writes base.zip.crc. It then zips
	 * each lib/<abi> folder into <abi>.zip with its own .crc file. The temp folder is left on disk
	 * afterwards.
	 */
	public static void CreateApkPatch(String apkPath, String patchsPath)
	{
		File apkfile = new File(apkPath);
		File tempfile = new File(apkfile.getParent() + File.separator +  "temp");
		tempfile.mkdirs();
		
		try {
			// If unpacking fails, nothing is zipped and the method returns.
			UnZip(apkfile.getPath(), tempfile.getPath());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		File libfile =  new File(apkfile.getParent() + File.separator +  "temp" + File.separator + "lib");
		File basezipfile =  new File(apkfile.getParent() + File.separator +  "temp" + File.separator + "assets" + File.separator + "bin");
		try {
			CreateZip(basezipfile.getPath(), patchsPath + File.separator + "base.zip", "assets" + File.separator + "bin");
			CreateZipCrcFile(patchsPath + File.separator + "base.zip", patchsPath + File.separator + "base.zip.crc");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(libfile.exists())
		{
			File lib[] = libfile.listFiles();
			for(int i = 0; i < lib.length; ++i)
			{
				String abi = lib[i].getName();
				File so[] = (new File(libfile.getPath() + File.separator + abi)).listFiles();
				// keep only the Unity libraries
				for(int x = 0; x < so.length; ++x)
				{
					String sox = so[x].getName();
					// Only libil2cpp.so, libmain.so and libunity.so survive in each unpacked ABI
					// folder; every other file there is deleted before zipping. This removes files
					// from the temp copy only.
					if(!sox.equals("libil2cpp.so") && !sox.equals("libmain.so") && !sox.equals("libunity.so"))
					{
						so[x].delete();
					}
				}
				try {
					// The ABI zips hold the library files at the archive root, for example
					// "libunity.so", without the lib/<abi>/ prefix that base.zip's entries carry.
					CreateZip(libfile.getPath() + File.separator + abi, patchsPath + File.separator + abi + ".zip");
					CreateZipCrcFile(patchsPath + File.separator + abi + ".zip", patchsPath + File.separator + abi + ".zip.crc");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	/**
	 * Like CreateApkPatch but for an already unpacked folder at path. It keeps every library,
	 * builds each zip only to derive its .crc listing, and then deletes the zip. Because
	 * CreateZipCrcFile appends, running this twice into the same crcfilePath repeats the lines in
	 * each listing.
	 */
	public static void CreateApkCrc(String path, String crcfilePath)
	{
		File libfile =  new File(path + File.separator + "lib");
		File basezipfile =  new File(path + File.separator + "assets" + File.separator + "bin");
		try {
			CreateZip(basezipfile.getPath(), crcfilePath + File.separator + "base.zip", "assets" + File.separator + "bin");
			CreateZipCrcFile(crcfilePath + File.separator + "base.zip", crcfilePath + File.separator + "base.zip.crc");
			File file = new File(crcfilePath + File.separator + "base.zip");
			// The zip is deleted only when both steps above succeed; if either throws, the zip may
			// remain.
			file.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(libfile.exists())
		{
			File lib[] = libfile.listFiles();
			for(int i = 0; i < lib.length; ++i)
			{
				String abi = lib[i].getName();
				try {
					CreateZip(libfile.getPath() + File.separator + abi, crcfilePath + File.separator + abi + ".zip");
					CreateZipCrcFile(crcfilePath + File.separator + abi + ".zip", crcfilePath + File.separator + abi + ".zip.crc");
					File file = new File(crcfilePath + File.separator + abi + ".zip");
					file.delete();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	/**
	 * Extracts every entry under ExtractPath, creating folders as needed and overwriting existing
	 * files. Extraction stops with an IOException at the first entry that would land outside
	 * ExtractPath; files written before that point stay on disk.
	 */
	public static void UnZip(String ZipFilePath, String ExtractPath) throws IOException
	{
		 java.util.zip.ZipFile zipFile = null;
		 
		 try {
			 zipFile = new java.util.zip.ZipFile(ZipFilePath);
			 Enumeration enu = zipFile.entries();		
			 new File(ExtractPath).mkdirs();
			 while(enu.hasMoreElements())
			 {
				 
				 java.util.zip.ZipEntry zipEntry = (java.util.zip.ZipEntry) enu.nextElement();
				 InputStream is = null;
				 FileOutputStream fos = null;
				 String name = zipEntry.getName();
				 // an entry stays inside the extraction folder
				 if(!(new File(ExtractPath, name).getCanonicalPath() + File.separator).startsWith(new File(ExtractPath).getCanonicalPath() + File.separator))
					 throw new IOException("Zip entry outside " + ExtractPath + ": " + name);
				 
				 try {
					 if(zipEntry.isDirectory() == true)
					 {
						 // Folder entry names end in "/", so the last character is dropped before
						 // the folder is created.
						 new File(ExtractPath + File.separator + zipEntry.getName().substring(0, zipEntry.getName().length() - 1)).mkdirs();
						 continue;
					 }
					 // The parent folder of the entry is created from its last separator. For
					 // example, "a/b/c.txt" creates ExtractPath/a/b.
					 int pos = name.lastIndexOf(File.separator);
					 if(pos != -1)
						 new File(ExtractPath + File.separator + name.substring(0, pos)).mkdirs();
					 pos = name.lastIndexOf("/");
					 if(pos != -1)
						 new File(ExtractPath + File.separator + name.substring(0, pos)).mkdirs();
					 File file = new File(ExtractPath + File.separator + zipEntry.getName());
					 is = zipFile.getInputStream(zipEntry);
					 // Opening a FileOutputStream truncates any existing file, so earlier contents
					 // are replaced.
					 fos = new FileOutputStream(file);
					 byte[] b = new byte[1024];
					 int count;
					 while((count = is.read(b)) != -1)
					 {
						 
						 fos.write(b, 0, count);
						 
					 }
					 fos.flush();
				 } finally {
					 // Errors while closing are ignored so that both streams get a close attempt
					 // and an exception from the copy is not hidden.
					 if(is != null)
					 {
						 try {
							is.close();
						} catch (IOException e) {
						}
					 }
					 if(fos != null)
					 {
						 try {
							fos.close();
						} catch (IOException e) {
						}
					 }
				 }
				 
				 
			 }
		} 
		 catch (IOException e) {		
			 throw e;
		 }
		 finally 
		 {
			 if(zipFile != null)
				 zipFile.close();
		 }
		 
	}
	/**
	 * Extracts only the entries whose names start with CatalogToExtract, with that prefix removed.
	 * Files that already exist are skipped, not overwritten. For example, prefix "assets/bin/"
	 * maps entry "assets/bin/Data/x" to ExtractPath/Data/x.
	 */
	public static void UnZipTargetDirectory(String ZipFilePath, String CatalogToExtract, String ExtractPath) throws IOException
	{
		 java.util.zip.ZipFile zipFile = null;
		 try {
			 zipFile = new java.util.zip.ZipFile(ZipFilePath);
			 Enumeration enu = zipFile.entries();
			 while(enu.hasMoreElements())
			 {
				 java.util.zip.ZipEntry zipEntry = (java.util.zip.ZipEntry) enu.nextElement();
				 InputStream is = null;
				 FileOutputStream fos = null;
				 String name = zipEntry.getName();
				 
				 // indexOf(...) == 0 means the name starts with the prefix. An empty
				 // CatalogToExtract matches every entry.
				 if(name.indexOf(CatalogToExtract) != 0) continue;
				 name = name.substring(CatalogToExtract.length(), name.length());
				 // an entry stays inside the extraction folder
				 if(!(new File(ExtractPath, name).getCanonicalPath() + File.separator).startsWith(new File(ExtractPath).getCanonicalPath() + File.separator))
					 throw new IOException("Zip entry outside " + ExtractPath + ": " + name);
				 try {
					 if(zipEntry.isDirectory() == true)
					 {
						 
						 // The stripped folder name still ends with "/", which mkdirs accepts.
						 new File(ExtractPath + File.separator + name).mkdirs();
						 continue;
					 }
					 int pos = name.lastIndexOf(File.separator);
					 if(pos != -1)
						 new File(ExtractPath + File.separator + name.substring(0, pos)).mkdirs();
					 pos = name.lastIndexOf("/");
					 if(pos != -1)
						 new File(ExtractPath + File.separator + name.substring(0, pos)).mkdirs();
					 File file = new File(ExtractPath + File.separator + name);
					 Log.i(TAG, "UnZipTargetDirectory: " + ExtractPath + File.separator + name);
					 // existing files are not overwritten
					 if(file.exists()) continue;
					 is = zipFile.getInputStream(zipEntry);
					 fos = new FileOutputStream(file);
					 byte[] b = new byte[1024];
					 int count;
					 while((count = is.read(b)) != -1)
					 {
						 fos.write(b, 0, count);
					 }
					 fos.flush();
				 } finally {
					 if(is != null)
					 {
						 try {
							is.close();
						} catch (IOException e) {
						}
					 }
					 if(fos != null)
					 {
						 try {
							fos.close();
						} catch (IOException e) {
						}
					 }
				 }
				 
				 
			 }
		} catch (IOException e) {		
			throw e;
		}
		 finally 
		 {
			 if(zipFile != null)
				 zipFile.close();
		 }
		 
	}
	/**
	 * Extracts the single entry named exactly FileToExtracting to the full file path
	 * ExtractFilePath. It returns true if the file was written, and false if the target already
	 * exists or no entry has that name.
	 */
	public static boolean UnZipTargetFile(String ZipFilePath, String FileToExtracting, String ExtractFilePath) throws IOException
	{
		java.util.zip.ZipFile zipFile = null;
		try {
			zipFile = new java.util.zip.ZipFile(ZipFilePath);
			Enumeration enu = zipFile.entries();
			while(enu.hasMoreElements())
			{
				 java.util.zip.ZipEntry zipEntry = (java.util.zip.ZipEntry) enu.nextElement();
				 
				 if(zipEntry.getName().equals(FileToExtracting))
				 {
					 InputStream is = null;
					 FileOutputStream fos = null;
					 
					 try{  
						int pos = ExtractFilePath.lastIndexOf(File.separator);
						 if(pos != -1)
							 new File(ExtractFilePath.substring(0, pos)).mkdirs();
						 pos = ExtractFilePath.lastIndexOf("/");
						 if(pos != -1)
							 new File(ExtractFilePath.substring(0, pos)).mkdirs();
						 File file = new File(ExtractFilePath);
						 // An existing target is left untouched. The streams are still null here,
						 // so the finally block closes nothing, and the outer finally closes the
						 // zip.
						 if(file.exists()) return false;
						 is = zipFile.getInputStream(zipEntry);
						 fos = new FileOutputStream(file);
						 byte[] b = new byte[1024];
						 int count;
						 while((count = is.read(b)) != -1)
						 {
							 fos.write(b, 0, count);
						 }
						 fos.flush();
					 } finally {
						 if(is != null)
						 {
							 try {
								is.close();
							} catch (IOException e) {
							}
						 }
						 if(fos != null)
						 {
							 try {
								fos.close();
							} catch (IOException e) {
							}
						 }
					 }
					 
					 // Only the first entry with the matching name is extracted.
					 return true;
				 }
			}
			
		} catch (IOException e) {			
			throw e;
		} finally {
			if(zipFile != null) zipFile.close();
		}
		// Reached only when no entry name matched.
		return false;
	}
	/**
	 * Extracts the entry named exactly FileToExtracting into ExtractPath, dropping the leading
	 * Under from its name. For example, entry "assets/bin/a.dat" with Under "assets/" and
	 * ExtractPath "/x" is written to "/x/bin/a.dat". If Under is not a prefix, the full name is
	 * kept. It returns without a signal whether it wrote, skipped or found nothing.
	 */
	public static void UnZipTargetFile(String ZipFilePath, String FileToExtracting, String ExtractPath, String Under) throws IOException
	{
		java.util.zip.ZipFile zipFile = null;
		try {
			zipFile = new java.util.zip.ZipFile(ZipFilePath);
			Enumeration enu = zipFile.entries();
			while(enu.hasMoreElements())
			{
				 java.util.zip.ZipEntry zipEntry = (java.util.zip.ZipEntry) enu.nextElement();
				 
				 if(zipEntry.getName().equals(FileToExtracting))
				 {
					 InputStream is = null;
					 FileOutputStream fos = null;
					 
					 try{  
					 String name = zipEntry.getName();

					 // strip the leading "Under" prefix from the entry name
					 if(name.indexOf(Under) == 0)
					 {
						 name = name.substring(Under.length(), name.length());
					 }
					 
					
						int pos = name.lastIndexOf(File.separator);
						 if(pos != -1)
							 new File(ExtractPath + File.separator + name.substring(0, pos)).mkdirs();
						 pos = name.lastIndexOf("/");
						 if(pos != -1)
							 new File(ExtractPath + File.separator + name.substring(0, pos)).mkdirs();
						 File file = new File(ExtractPath + File.separator + name);
						 // An existing target ends the call without writing anything.
						 if(file.exists()) return;
						 is = zipFile.getInputStream(zipEntry);
						 fos = new FileOutputStream(file);
						 byte[] b = new byte[1024];
						 int count;
						 while((count = is.read(b)) != -1)
						 {
							 fos.write(b, 0, count);
						 }
						 fos.flush();
					 } finally {
						 if(is != null)
						 {
							 try {
								is.close();
							} catch (IOException e) {
							}
						 }
						 if(fos != null)
						 {
							 try {
								fos.close();
							} catch (IOException e) {
							}
						 }
					 }
					 
					 return;
				 }
			}
			
		} catch (IOException e) {			
			throw e;
		} finally {
			if(zipFile != null) zipFile.close();
		}
	}
	/**
	 * Returns null if the file does not exist, otherwise its contents decoded as UTF-8.
	 */
	public static String LoadTextFile(String filePath)
	{
		File file = new File(filePath);
		if(file.exists() == false) return null;
		return LoadTextFile(file);
	}

	/**
	 * Returns null if the file cannot be opened or read; the stream is closed by the InputStream
	 * overload.
	 */
	public static String LoadTextFile(File file)
	{
		try {
			return LoadTextFile(new FileInputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads a text asset the same way; null if the asset cannot be opened.
	 */
	public static String LoadAssetsTextFile(AssetManager assetManager, String filePath)
	{
		try {
			return LoadTextFile(assetManager.open(filePath));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Reads the whole stream into memory and decodes it as UTF-8. It closes in on every path, so
	 * callers must not reuse it, and returns null on a read error.
	 */
	public static String LoadTextFile(InputStream in)
	{
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		try {
	        byte[] buff = new byte[1024];
	        int rc = 0;
	        // InputStream.read with a non-empty buffer returns at least one byte or -1, so the
	        // loop ends only at end of stream.
	        while ((rc = in.read(buff)) > 0) {
	            swapStream.write(buff, 0, rc);
	        }
	        byte[] bs = swapStream.toByteArray();
			// "UTF8" is an accepted Java alias for the UTF-8 charset.
			return new String(bs, "UTF8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			try {
				swapStream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			try {
				in.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * Copies the asset folder "bin" to cachePath/zip/assetsbin/assets/bin and zips
	 * cachePath/zip/assetsbin, so entry names begin with "assets/bin/" as in the base.zip built by
	 * CreateApkPatch. The staging folder is deleted first, to clear leftovers, and again
	 * afterwards.
	 */
	public static void CreateAssetsBinZip(AssetManager assetManager, String cachePath, String outPath)
	{
		try {
			String path = cachePath + "/zip/assetsbin";
			DeleteFolder(path);
			
			CopyAssetsFiles(assetManager, "bin", path + "/assets/bin");

			CreateZip(path, outPath);

			DeleteFolder(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the library list from a "name:crc" asset, keeps only the names, and passes them to the
	 * list overload. Any exception, including a failure to open the asset, is printed and not
	 * thrown.
	 */
	public static void CreateLibZip(AssetManager assetManager, String cachePath, String zipPath, String libsPath, String soListAssetPath)
	{
		try (InputStream libso = assetManager.open(soListAssetPath)) {
			long startTime = System.currentTimeMillis();
			InputStreamReader in = new InputStreamReader(libso, "UTF-8");
			BufferedReader bf = new BufferedReader(in);
			List<String> soList = new ArrayList<String>();
			String line = "";
			while((line = bf.readLine()) != null)
			{
				if(line.equals(""))
					continue;
				if(line.contains(":"))
				{
					// Only the part before the first ":" is used, so "libunity.so:12345"
					// contributes "libunity.so"; the CRC values are not read here.
					String[] linestring = line.split(":");
					soList.add(linestring[0]);				
				}
			}
			libso.close();
			long useTime = System.currentTimeMillis() - startTime;
			Log.i("omelet", String.format("CreateLibZip1: Using time: %d ms", useTime));
			
			long startTime2 = System.currentTimeMillis();
			CreateLibZip(cachePath, zipPath, libsPath, soList);
			long useTime2 = System.currentTimeMillis() - startTime2;
			Log.i("omelet", String.format("CreateLibZip2: Using time: %d ms", useTime2));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Copies each listed library from libsPath into the staging folder cachePath/zip/lib under the
	 * same relative name, zips that folder to zipPath, and deletes the staging folder. The zip's
	 * entry names are therefore exactly the listed names.
	 */
	public static void CreateLibZip(String cachePath, String zipPath, String libsPath, List<String> soList)
	{
		try {
			String path = cachePath + "/zip/lib";
			DeleteFolder(path);
			File libPath = new File(path);
			if(!libPath.exists())
				libPath.mkdirs();
			
			Log.i("omelet", String.format("CreateLibZip: soList Size: %d ", soList.size()));

			long startTime = System.currentTimeMillis();
			for (int i = 0; i < soList.size(); ++i) 
			{
				String targetPath = path + "/" + soList.get(i);
				String sourcePath = libsPath + "/" + soList.get(i);
				// "archive!/entry" paths point into a zip file
				if(sourcePath.contains("!/"))
				{
					CopyFileFormZip(sourcePath, targetPath);
				}
				else
				{
					// CopyFile returns without error when the source is missing, so a missing
					// library is simply absent from the zip.
					CopyFile(sourcePath, targetPath);
				}
			}
			
			long useTime = System.currentTimeMillis() - startTime;
			Log.i("omelet", String.format("CreateLibZip: for using time: %d", useTime));
			
			long startTime2 = System.currentTimeMillis();
			CreateZip(path, zipPath);
			long useTime2 = System.currentTimeMillis() - startTime2;
			Log.i("omelet", String.format("CreateZip: from %s to %s using time: %d", path, zipPath, useTime2));
			
			DeleteFolder(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Splits sourcePath at its first "!/" into an archive path and an entry name, and copies that
	 * entry to targetPath. If no entry matches, nothing is written and no error is raised. Callers
	 * pass a targetPath containing "/", which the parent-folder step below depends on.
	 */
	private static void CopyFileFormZip(String sourcePath, String targetPath) throws IOException
	{
		String[] sourceInfo = sourcePath.split("!/", 2);
		String sourceZipPath = sourceInfo[0];
		String sourceFilePath = sourceInfo[1];
		java.util.zip.ZipFile zipFile = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			zipFile = new java.util.zip.ZipFile(sourceZipPath);

			Enumeration enu = zipFile.entries();
			while(enu.hasMoreElements())
			{
				 java.util.zip.ZipEntry zipEntry = (java.util.zip.ZipEntry) enu.nextElement();
				 
				 if(zipEntry.getName().equals(sourceFilePath))
				 {
					 File tagetFile = new File(targetPath);
					 // targetPath is reused to hold the parent folder; the output File was built
					 // from the full path on the line above, before this change.
					 targetPath = targetPath.substring(0,targetPath.lastIndexOf("/"));
					 new File(targetPath).mkdirs();
					 is = zipFile.getInputStream(zipEntry);
					 fos = new FileOutputStream(tagetFile);
					 byte[] b = new byte[1024];
					 int count;
					 while((count = is.read(b)) != -1)
					 {
						 
						 fos.write(b, 0, count);
					 }
					 fos.flush();
					 // The search stops at the first matching entry.
					 break;					 
				 }
			}
		} catch (IOException e)
		{
			throw e;
		}finally {
			if(is != null)
			 {
				 try {
					is.close();
				} catch (IOException e) {
				}
			 }
			 if(fos != null)
			 {
				 try {
					fos.close();
				} catch (IOException e) {
				}
			 }
			 if(zipFile != null)
			 {
				 try {
					zipFile.close();
				} catch (IOException e) {
					// Unlike the stream closes above, a failure to close the zip is passed to the
					// caller.
					throw e;
				}
			 }
		} 
	}

	/**
	 * Copies one file through FileChannel.transferTo, creating the target's folders and
	 * overwriting an existing target. A missing source returns silently.
	 */
	public static void CopyFile(String soucePath, String targetPath) throws IOException
	{
		File sourceFile = new File(soucePath);
		File tagetFile = new File(targetPath);
		FileInputStream sourcef = null;
		FileChannel sourceChannel = null;
		FileOutputStream targetf = null;
		FileChannel targetChannel = null;
		try {
			if(!sourceFile.exists())
				return;
			sourcef = new FileInputStream(sourceFile);
			int pos = targetPath.lastIndexOf(File.separator);
			if(pos != -1)
				new File(targetPath.substring(0, pos)).mkdirs();
			pos = targetPath.lastIndexOf("/");
			if(pos != -1)
				new File(targetPath.substring(0, pos)).mkdirs();
			targetf = new FileOutputStream(tagetFile);
			sourceChannel = sourcef.getChannel();
			targetChannel = targetf.getChannel();
			sourceChannel.transferTo(0, sourceChannel.size(), targetChannel);	
		} 
		catch (IOException e) {
			throw e;
		}
		finally
		{
			try {
				if(sourcef != null)
					sourcef.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if(sourceChannel != null)
					sourceChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if(targetf != null)
					targetf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if(targetChannel != null)
					targetChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Copies an asset path to outPath, recursing into folders. A path whose list is non-empty is
	 * treated as a folder; anything else, including an empty folder, is opened as a file. Each
	 * folder is created before its children are copied, so nested files always have a parent to
	 * write into.
	 */
	public static void CopyAssetsFiles(AssetManager assetManager, String fromAssetPath, String outPath) throws IOException
	{
		try 
		{
			String[] files = assetManager.list(fromAssetPath);
			if(files.length > 0) // It's a folder
			{
				new File(outPath).mkdirs();
				for (String file: files) {
					CopyAssetsFiles(assetManager, fromAssetPath + "/" + file, outPath + "/" + file);
				}			 
			} else // It's a file
			{    
				try (InputStream in = assetManager.open(fromAssetPath);
					 FileOutputStream out = new FileOutputStream(new File(outPath)))
				{
					byte[] b = new byte[1024];
					int count;
					while((count = in.read(b)) != -1)
					{
						out.write(b, 0, count);
					}
					out.flush();
				}
			}
		}
		catch (IOException ex) 
		{
			throw ex;
		}
	}
	/*
	 * 删除文件
	 */
	private static boolean DeleteFile(String filePath)
	 {
		 File file = new File(filePath);
		 // Returns true only when a regular file existed and was deleted; folders and missing
		 // paths give false.
		 if(file.isFile() && file.exists())
		 {
			 return file.delete();
		 }
		 return false;
	 }
	/**
	 * Deletes a folder tree depth-first and returns true only if the whole tree is gone. At the
	 * first failure it stops and returns false, leaving the remaining files and the folder itself
	 * in place. A path that is missing or is not a folder gives false.
	 */
	public static boolean DeleteDirectory(String path)
	 {
		 if(!path.endsWith(File.separator))
			 path = path + File.separator;
		 File dirFile = new File(path);
		 if(!dirFile.exists() || !dirFile.isDirectory())
			 return false;
		 boolean flag = true;
		 File[] files = dirFile.listFiles();
		 for(int i = 0; i < files.length; ++i)
		 {
			 if(files[i].isFile())
			 {
				 flag = DeleteFile(files[i].getAbsolutePath());
				 if(!flag) break;
			 }
			 else
			 {
				 flag = DeleteDirectory(files[i].getAbsolutePath());
				 if(!flag) break;
			 }
		 }
		 if(!flag) return false;
		 return dirFile.delete();
	 }
	/**
	 * Deletes a file or a folder tree at folderpath; returns false when nothing exists there.
	 */
	private static boolean DeleteFolder(String folderpath)
	{
		File file = new File(folderpath);
		if(!file.exists())
		{
			return false;
		}
		else
		{
			if (file.isFile()) {  
                return DeleteFile(folderpath);
            } 
            else {  
                return DeleteDirectory(folderpath);  
            }  
		}
	}
}
