package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * 
 * FileBeanStore is an implementation of the BeanStore interface that stores the
 * ConfigBeans on a file system.
 * 
 * The beans are stored under the base directory as
 * scope/classification/id/version.xml. Beans that have been read or written
 * are kept in a cache keyed by their VersionBean.
 * 
 * Characters that are not allowed or problematic in file names (such as
 * forward slash, backslash or colon) are encoded as &amp;-sequences when a
 * path element is turned into a file name, and decoded again when the
 * directory contents are listed.
 * 
 * <link>BeanStore</link>
 */

public class FileBeanStore implements BeanStore {
	private static Logger logger = Logger
			.getLogger(FileBeanStore.class.getName());

	/**
	 * This is a map that is keyed by "version bean" and stores the config beans
	 * that have been read from or written to the store.
	 */
	protected HashMap cache = new HashMap();

	/** Base Directory under which these files will be stored */
	protected String directory;

	public static final String FILE_EXTENSION = ".xml";

	/** The seperator used for cataloging - should be forward slash */
	public static final String DIR_SEPARATOR = "/";

	/*
	 * Create the repository of files that backs this bean store.
	 * 
	 * @param dir root directory of file based store
	 */
	public FileBeanStore(String dir) {
		super();

		this.directory = dir;

		// create ALL the directories that may need to be created if it's the
		// first time the store is being created.

		StringTokenizer tokeniser = new StringTokenizer(directory, DIR_SEPARATOR);
		// nextToken throws NoSuchElementException when dir is empty or consists only of
		// separators, so a store cannot be built on such a path.
		String path = tokeniser.nextToken();
		// keep an absolute path absolute
		if (directory.startsWith(DIR_SEPARATOR)) {
			// StringTokenizer drops the leading separator, so it is put back to keep an absolute
			// path absolute; for "/data/store" the first path is "/data".
			path = DIR_SEPARATOR + path;
		}
		// The first element is never passed to mkdir itself; only the second and later elements
		// are created. mkdir's result is ignored, so existing directories are fine.
		while (tokeniser.hasMoreElements()) {
			path = path + DIR_SEPARATOR + tokeniser.nextToken();
			File f = new File(path);
			f.mkdir();
		}
	}

	/*
	 * Get all of the versions of all the config beans with the specified
	 * classification within the specified scope.
	 * 
	 * @param scopeName the scope to look in
	 * @param classification the classification of the ConfigBeans
	 * @return ConfigBean[] - All versions of the matching ConfigBeans. If
	 * nothing is stored for the scope an empty array is returned.
	 */

	public ConfigBean[] locate(String scopeName, String classification)
			throws IllegalConstructionException {
		logger.trace("Enter locate( " + scopeName + " , " + classification);

		ArrayList allBeans = new ArrayList();
		ConfigType type = ConfigTypeRegistry.getInstance().retrieve(
				classification);

		String[] beanDir = new String[] { scopeName, classification };
		String idArr[] = getFileList(beanDir);

		// getFileList never returns null, so the null check only guards against subclasses that
		// override it.
		for (int j = 0; idArr != null && j < idArr.length; j++) {

			String idDir[] = new String[] { scopeName, classification,
					idArr[j]

			};

			String versArr[] = getFileList(idDir);

			// Versions are sorted within one id only; ids come back in directory listing order.
			allBeans.addAll(locateVersionsInOrder(versArr, idDir, type));
		}

		ConfigBean[] cbArr = (ConfigBean[]) allBeans
				.toArray(new ConfigBean[allBeans.size()]);

		logger.trace("Exit locate()");

		return cbArr;

	}

	/**
	 * 
	 * The heads are the most up to date versions of the ConfigBeans. For each
	 * combination of id and scope, the last version returned by locateAll is
	 * taken as the head.
	 * 
	 * @return An array of the ConfigBeans to be returned that match the
	 *         specified criteria.
	 * 
	 */
	public ConfigBean[] locateHeads(String classification)
			throws IllegalConstructionException {
		logger.trace("locateHeads( " + classification + ")");

		ConfigBean[] arr = locateAll(classification);

		ArrayList heads = new ArrayList();

		// For each bean this scans from its own position to the end and keeps the last bean with
		// the same id and scope. Because locateAll sorts versions per id, that last bean is the
		// highest version. The pass is quadratic in the number of beans.
		for (int i = 0; i < arr.length; i++) {
			ConfigBean bean = arr[i];
			// The key is a plain concatenation, so id "ab" with scope "c" and id "a" with scope
			// "bc" both give "abc" and are treated as one.
			String idScope = bean.getId() + bean.getScopeName();

			for (int j = i; j < arr.length; j++) {
				ConfigBean temp = arr[j];
				if ((temp.getId() + temp.getScopeName()).equals(idScope)) {
					bean = temp;
				}

			}
			// The same head is reached once for each of its versions, and contains (which uses
			// equals) stops it being added more than once.
			if (!heads.contains(bean))
				heads.add(bean);
		}

		ConfigBean[] headArr = (ConfigBean[]) heads.toArray(new ConfigBean[heads
				.size()]);

		logger.trace("Exit locateHeads(..)");

		return headArr;
	}

	/**
	 * Get all of the stored versions of the ConfigBean identified by the
	 * supplied VersionBean, sorted by version.
	 * 
	 * @return ConfigBean[] - A trail of versions for the supplied ConfigBean.
	 */
	public ConfigBean[] locateTrail(VersionBean versionBean)
			throws IllegalConstructionException {
		logger.trace("Enter locateTrail( " + versionBean.getId() + " )");

		ArrayList allBeans = new ArrayList();
		ConfigType type = ConfigTypeRegistry.getInstance().retrieve(
				versionBean.getClassification());

		String idDir[] = createDirectoryName(versionBean);
		String versArr[] = getFileList(idDir);

		allBeans.addAll(locateVersionsInOrder(versArr, idDir, type));

		logger.trace("Exit locateTrail(..)");

		return createConfigBeanArray(allBeans);

	}

	/**
	 * 
	 * Locate the exact version of the ConfigBean that the supplied
	 * VersionBean represents.
	 * 
	 * @return ConfigBean - The exact version of the ConfigBean that the
	 *         supplied VersionBean represents, or null if it is not stored
	 */

	public ConfigBean locateOne(VersionBean versionBean)
			throws IllegalConstructionException {
		logger.trace("Enter locateOne( " + versionBean.getId() + " )");

		ConfigType type = ConfigTypeRegistry.getInstance().retrieve(
				versionBean.getClassification());
		String fileName[] = createFileName(versionBean);

		logger.trace("Exit locateOne(..)");

		return locateBean(fileName, type);
	}

	/**
	 * Get all versions of ConfigBeans with the specified classification for all
	 * Scopes.
	 * 
	 * @return versions of ConfigBeans that are stored with the supplied
	 *         classification for all Scopes.
	 */
	public ConfigBean[] locateAll(String classification)
			throws IllegalConstructionException {
		logger.trace("Enter locateAll( " + classification + " )");

		ArrayList allBeans = new ArrayList();
		ConfigType type = ConfigTypeRegistry.getInstance().retrieve(
				classification);

		// An empty path lists the base directory itself, so each entry there is taken as a scope
		// name.
		String[] scArr = getFileList(new String[] {});

		for (int i = 0; scArr != null && i < scArr.length; i++) {

			String[] beanDir = new String[] { scArr[i], classification

			};

			String idArr[] = getFileList(beanDir);

			for (int j = 0; idArr != null && j < idArr.length; j++) {

				String idDir[] = new String[] { scArr[i], classification,
						idArr[j]

				};

				String versArr[] = getFileList(idDir);

				allBeans.addAll(locateVersionsInOrder(versArr, idDir, type));
			}
		}

		logger.trace("Exit locateAll(..)");

		return createConfigBeanArray(allBeans);

	}

	/**
	 * Get all the beans in the correct order.
	 * 
	 * @param versArr
	 *            the version file names
	 * @param idDir
	 *            the scope, classification and id of the beans
	 * @param config
	 *            the type of the beans
	 * @return the beans that could be read, sorted by version
	 * @throws IllegalConstructionException
	 */
	protected ArrayList locateVersionsInOrder(String versArr[],
			String[] idDir, ConfigType config)
			throws IllegalConstructionException {
		logger.trace("Enter locateVersionsInOrder(..)");

		ArrayList importedBeansAL = new ArrayList();

		// This sorts before the null check below, so a null versArr would throw here. getFileList
		// never returns null.
		Arrays.sort(versArr, new VersionComparator());

		for (int k = 0; versArr != null && k < versArr.length; k++) {

			String fileName[] = new String[] { idDir[0], idDir[1], idDir[2],
					versArr[k]

			};

			// A version file that has vanished between listing and reading gives null and is
			// skipped.
			ConfigBean bean = locateBean(fileName, config);
			if (bean != null)
				importedBeansAL.add(bean);
		}

		logger.trace("Exit locateVersionsInOrder(..)");

		return importedBeansAL;
	}

	/**
	 * Locate a bean if it exists.
	 * 
	 * @param fileName
	 *            the scope, classification, id and version file name of the
	 *            bean
	 * @param config
	 *            the type of the bean
	 * @return the bean, or null if there is no such file
	 * 
	 */
	protected ConfigBean locateBean(String fileName[], ConfigType config)
			throws IllegalConstructionException {

		logger.trace("Enter locateBean( Scope: " + fileName[0] + " Id: "
				+ fileName[2] + " Version: " + fileName[3] + " classification: "
				+ fileName[1] + " config: " + config.getClassification() + " )");

		// The cache key is derived from the path with ".xml" stripped, so it matches the key
		// stored from the bean at the put below only when checkBean has passed.
		ConfigBean bean = (ConfigBean) cache
				.get(FileBeanStore.createVersionBean(fileName));

		if (bean != null) {
			logger.debug("Found cached bean :" + bean.getId());
			return bean;
		}

		FileInputStream fis = null;

		try {
			String type = config.getClassification();

			if (type != null) {
				logger.trace("Type: " + type);
			}

			fis = createInputStream(fileName);

			logger.debug("Reading - " + fileName[2] + " : " + fileName[3]);

			bean = config.getBeanConverter().constructBean(fis,
					config.getClassification());

			// This runs before caching, so a file whose content names another bean throws and is
			// never cached under the wrong key.
			checkBean(fileName, bean);

			// Put the bean in the cache
			logger.debug("Put in Cache");
			cache
					.put(VersionBeanHelper.createVersionBean(bean), bean);

			return bean;

		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException ioe) {
			System.out.println(" - io exception - " + ioe.getMessage());
			throw new IllegalConstructionException(ioe.getMessage());
		}

		finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ex) {
					logger.warn(" - io exception closing file - "
							+ ex.getMessage());
				}
				// The exit trace is only logged when a stream was opened, so cache hits and
				// missing files log no exit.
				logger.trace("Exit locateBean(..)");
			}
		}

	}

	/**
	 * Apply the array of supplied beans to the persistent store.
	 * 
	 * @param cbArr -
	 *            The beans to apply.
	 * 
	 */
	public void applyBeans(ConfigBean[] cbArr)
			throws IllegalConstructionException {
		logger.trace("Enter applyBeans(ConfigBean cbArr[])");
		for (int i = 0; i < cbArr.length; i++) {
			applyBean(cbArr[i]);
		}
		logger.trace("Exit applyBeans(ConfigBean cbArr[])");
	}

	/**
	 * Apply bean to the persistent store.
	 * 
	 * @param bean
	 *            To apply.
	 * 
	 */
	public void applyBean(ConfigBean bean) throws IllegalConstructionException {
		logger.trace("Enter applyBean( " + bean.getId() + " )");

		FileOutputStream fos = null;
		Exception failure = null;

		VersionBean versionBean = VersionBeanHelper.createVersionBean(bean);
		ConfigType type = ConfigTypeRegistry.getInstance().retrieve(
				bean.getClassification());

		// This check comes before any file is opened, so an unknown classification leaves nothing
		// on disk to clean up.
		if (type == null) {
			String msg = "Unable to locate type of bean to apply for classification:"
					+ bean.getClassification();
			logger.error(msg);
			throw new IllegalConstructionException(msg);
		}
		try {
			logger.debug("Bean Converter: "
					+ type.getBeanConverter().getClass());
			// createFile creates the scope, classification and id directories when missing, then
			// the stream truncates any existing file for this version.
			fos = createOutputStream(versionBean);
			type.getBeanConverter().constructObject(bean, fos);
			// The cache is only updated once the converter has finished writing without throwing.
			cache.put(versionBean, bean);
		} catch (Exception ex) {
			failure = ex;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {
					logger.warn(" - io exception closing file - "
							+ ex.getMessage());
				}
			}
		}
		// After a failed write the partial file is deleted so later reads do not parse a truncated
		// bean. The cache is also cleared if the delete succeeds.
		if (failure != null) {
			// Clean up and throw exception

			deleteBeanFile(versionBean);

			failure.printStackTrace();
			throw new IllegalConstructionException("Unable to Export the bean"
					+ ": Error" + failure.getMessage());
		}

		logger.trace("Exit applyBean(..)");
	}

	/**
	 * Deletes the filestore entry that has the same name as the versionable
	 * config bean and then removes the parent directory if it is empty after
	 * the deletion.
	 * 
	 * Remove the bean from the data store. This method has been added for
	 * completeness however it is dangerous as it can leave the store in an
	 * inconsistant state as beans have dependancies.
	 * 
	 * @param bean
	 *            The bean to remove from the store.
	 * @return true if both the file and its directory were deleted
	 * 
	 */
	public boolean deleteBean(VersionBean bean)
			throws IllegalConstructionException {
		logger.trace("Enter deleteBean(" + bean.getId() + " )");
		// The directory delete is attempted only if the file delete succeeded, and it succeeds
		// only when no other version remains in the id directory.
		return (deleteBeanFile(bean) && deleteBeanDirectory(bean));
	}

	/**
	 * Deletes the file associated with the versionable config bean.
	 * 
	 * @param bean
	 *            the bean that should be deleted.
	 */
	protected boolean deleteBeanFile(VersionBean bean) {
		// locateFile returns null when a parent directory is missing, so nothing is created while
		// deleting.
		File f = locateFile(createFileName(bean));

		if (f == null)
			return false;

		boolean b = f.delete();
		if (b)
			cache.remove(bean);

		return b;
	}

	/**
	 * This removes the id directory that held the bean file. File.delete fails on a non-empty
	 * directory, so other versions keep it alive.
	 */
	protected boolean deleteBeanDirectory(VersionBean bean) {
		File f = createFile(bean);
		File parent = new File(f.getParent());

		return parent.delete();
	}

	/**
	 * Creates an FileInputStream instance based on the supplied name
	 * 
	 * @param fileName
	 *            An array that contains information about the identification
	 *            of the file.
	 * @return FileInputstream - The FileInputStream associated with the
	 *         supplied name
	 * @throws FileNotFoundException
	 */
	protected FileInputStream createInputStream(String fileName[])
			throws FileNotFoundException {
		logger.trace("createInputStream()");

		File inpFile = createFile(fileName);

		return new FileInputStream(inpFile);
	}

	/**
	 * Creates an File instance based on the supplied bean's name
	 * 
	 * @param bean
	 *            The ConfigBean that the file is being created for.
	 * @return File - The File associated with the supplied ConfigBean
	 */
	protected File createFile(VersionBean bean) {
		return createFile(createFileName(bean));
	}

	/**
	 * Generates an array of strings representing the ConfigBean file that is
	 * used as part of the path for storing it in the data store
	 * 
	 * @param bean
	 *            The ConfigBean that the file is being assoicated with.
	 * 
	 * @return String[] - The path used to identify the filename for the store
	 *         file.
	 */
	public static String[] createFileName(VersionBean bean) {

		String id = bean.getId();
		String type = bean.getClassification();
		String scope = bean.getScopeName();
		String version = bean.getVersion();

		// Path order is scope, classification, id, version file; createVersionBean and checkBean
		// depend on this order.
		return new String[] { scope, type, id, version + FILE_EXTENSION };
	}

	/**
	 * Utility method to create a VersionBean from the supplied fileName path
	 * 
	 * @param fileName
	 *            That has been used as the path for the actual bean file.
	 * 
	 * @return VersionBean - A VersionBean instance containing information about
	 *         the supplied fileName path
	 */
	public static VersionBean createVersionBean(String[] fileName) {
		// This strips ".xml" by length without checking the suffix, so a name shorter than four
		// characters throws StringIndexOutOfBoundsException. For "1.2.xml" the version is "1.2".
		return new VersionBean(fileName[0], fileName[2], fileName[3].substring(
				0, fileName[3].length() - FILE_EXTENSION.length()),
				fileName[1]);
	}

	/**
	 * Checks whether the supplied bean matches the supplied path This is a
	 * safety mechanism against clashes.
	 * 
	 * @param fileName
	 *            a String array representing the path used the find the bean
	 * 
	 * @param bean
	 *            The bean returned when the supplied path is used to located a
	 *            file
	 * 
	 * @throws FileNameDoesNotMatchVersionableException
	 *             If the fileName Path does not match information contained in
	 *             the bean.
	 */
	protected static void checkBean(String[] fileName, ConfigBean bean)
			throws FileNameDoesNotMatchVersionableException {
		logger.trace("Enter checkBean()");
		checkBean(fileName, VersionBeanHelper.createVersionBean(bean));
	}

	protected static void checkBean(String[] fileName, VersionBean bean)
			throws FileNameDoesNotMatchVersionableException {

		if (bean != null && fileName.length > 0) {
			VersionBean versionBean = createVersionBean(fileName);
			if (versionBean != null) {
				String versionBeanStr = versionBean.toString();
				String beanStr = bean.toString();

				// The comparison ignores case, so a file name that differs from the bean only in
				// letter case is accepted.
				if (versionBeanStr.compareToIgnoreCase(beanStr) != 0) {
					logger.error("Mismatch!");
					logger.debug("bean : " + beanStr);
					logger.debug("Vbean: " + versionBeanStr);
					throw new FileNameDoesNotMatchVersionableException(
							fileName, bean);
				}
			}
		}
	}

	/**
	 * Generates an array of strings representing the directory path used in the
	 * data store for this ConfigBean. It does not include the filename
	 * 
	 * @param bean
	 *            The ConfigBean that the directory path is being assoicated
	 *            with.
	 * 
	 * @return String[] - The directory path used to identify the directory in
	 *         the store location in which the ConfigBean file is stored.
	 */
	protected String[] createDirectoryName(VersionBean bean) {
		String id = bean.getId();
		String type = bean.getClassification();
		String scope = bean.getScopeName();

		return new String[] { scope, type, id

		};
	}

	/**
	 * Creates an FileOuputStream instance based on the supplied bean's name
	 * 
	 * @param bean
	 *            The ConfigBean that the file is being assoicated with.
	 * @return FileOutputstream - The FileOuputStream associated with the
	 *         supplied ConfigBean
	 * @throws FileNotFoundException
	 */
	protected FileOutputStream createOutputStream(VersionBean bean)
			throws FileNotFoundException {
		return new FileOutputStream(createFile(bean));
	}

	/**
	 * Getter method for the directory in which the files are stored.
	 * 
	 * @return directory The directory that this instance of FileBean store is
	 *         created from.
	 */
	public String getDirectory() {
		return directory;
	}

	// Utility

	private ConfigBean[] createConfigBeanArray(ArrayList allBeans) {
		return (ConfigBean[]) allBeans.toArray(new ConfigBean[allBeans.size()]);
	}


	/**
	 * Entries are decoded back to their original names, and ".svn" entries are skipped. A missing
	 * or unreadable directory gives an empty array, never null.
	 */
	protected String[] getFileList(String[] pathForEncoding) {
		logger.trace("Enter getFileList();");

		File file = locateFile(pathForEncoding);
		ArrayList<String> filesList = new ArrayList<>();

		String[] subFiles;


		if (file != null && (subFiles = file.list()) != null) {
			for (String f : subFiles) {
				if (!(".svn".equals(f))) {
					filesList.add(decode(f));
				}
			}
		}

		String files[] = new String[filesList.size()];
		filesList.toArray(files);

		logger.trace("Exit getFileList()");
		return files;
	}

	protected File locateFile(String[] pathForEncding) {
		return createOrLocateFile(pathForEncding, false);
	}

	protected File createFile(String[] pathForEncding) {
		return createOrLocateFile(pathForEncding, true);
	}

	private File createOrLocateFile(String[] pathForEncoding, boolean createIfNotThere) {
		String name = directory;
		// Only the directories before the last element are checked or made; the last element is
		// the returned target, and it may be a file or a directory.
		for (int i = 0; i != pathForEncoding.length; i++) {
			File dir = new File(name);
			// In locate mode the first missing directory ends the walk with null. mkdir still runs
			// on existing ones, which is harmless.
			if (!createIfNotThere && !dir.exists()) return null;
			dir.mkdir();
			name = name + "/" + encode(pathForEncoding[i]);
		}
		return new File(name);
	}

	protected static String encode(String stringToEncode) {
		for (int i = 0; i != invalids.length; i++) {
			// "&" must be replaced first; if it came later, the "&" inside escapes already
			// produced would itself be escaped again.
			stringToEncode = replace(stringToEncode, invalids[i], escapes[i]);
		}
		return stringToEncode;
	}

	protected static String decode(String stringToDecode) {
		// reverse of the encoding order, so "&" is restored last
		for (int i = invalids.length - 1; i >= 0; i--) {
			stringToDecode = replace(stringToDecode, escapes[i], invalids[i]);
		}
		return stringToDecode;
	}

	/**
	 * The loop resumes at index + 1, not after the match, so overlapping matches are found too; a
	 * match starting inside a replaced one then duplicates text. The escape table avoids such
	 * overlaps.
	 */
	protected static String replace(String searchString, String match, String replacement) {
		String temp = "";
		int oldIndex = 0;
		int index = searchString.indexOf(match);
		while (index != -1) {
			temp = temp + searchString.substring(oldIndex, index) + replacement;
			oldIndex = index + match.length();
			index = searchString.indexOf(match, index + 1);
		}
		temp = temp + searchString.substring(oldIndex);
		return temp;
	}

	public static void main(String[] args) {
		for (int i = 0; i != args.length; i++) {
			System.out.println("args[" + i + "]=" + args[i]
					+ ". encode(arg[" + i + "])=" + encode(args[i])
					+ ". decode(encoded(arg[" + i + "]))=" + decode(encode(args[i])));
		}
	}

	/**
	 * Each invalid string pairs by index with the escape in escapes; the two arrays must stay the
	 * same length and order.
	 */
	protected static final String[] invalids = {
	// The order is vital
		"&", "/", "\\", "|", ":", "*", "?", "\"", "<", ">"
	};
	/**
	 * The escapes must stay distinct from one another so that decode, working in reverse order,
	 * restores exactly what encode wrote.
	 */
	protected static final String[] escapes = {
	// No &-sequence can be a prefix of any other:
		"&ampersand", "&forward", "&back", "&bar", "&colon", "&star", "&question", "&quote", "&left", "&right"
	};

}
