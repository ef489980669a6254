/*
 * Turns CSV text into a map from header name to the list of that column's values. parse reads
 * every record and drops rows without text; initColumns then creates one empty list per header
 * cell. fillColumns walks the same header again and appends each data row's cell to its list, and
 * removeEmptyColumns finally discards placeholder columns that got no values. initColumns and
 * fillColumns must name headers the same way, because fillColumns finds its lists only by name.
 */
package app.csv;

import app.logging.Logger;
import app.logging.LoggerProvider;

import ch.lorledex.utilities.utilities.BaseUtility;
import ch.lorledex.utilities.utilities.CollectionUtility;
import ch.lorledex.utilities.utilities.StringUtility;

import com.opencsv.CSVReader;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CsvParser {
	private static final Logger logger;
	
	static {
		logger = LoggerProvider.getFactory().getLogger(CsvParser.class);
	}
	
	private CsvParser() { }
	
	private static Map<String, List<String>> initColumns(List<String[]> records, boolean trim, Map<String, List<String>> columns) {
		// initialize mapping from header name to column
		String[] headerRow = records.get(0);
		int unknownColumnCount = 0;
		
		for (String columnNameRaw : headerRow) {
			String columnName = StringUtility.trimNullable(columnNameRaw);
			
			// The counter advances only on blank cells, so header cells "id", " ", " name " become
			// "id", "unknown_1", "name".
			if (StringUtility.isNullOrEmpty(columnName)) {
				++unknownColumnCount;
				columnName = "unknown_" + unknownColumnCount;
			}
			
			if (trim) {
				columnName = StringUtility.trimNullable(columnName);
			}
			
			List<String> dataColumn = new ArrayList<>();
			columns.put(columnName, dataColumn);
		}
		
		return columns;
	}
	
	@SuppressWarnings("ExpressionComplexity")
	private static Map<String, List<String>> fillColumns(List<String[]> records, boolean trim, Map<String, List<String>> columns) {
		// iterate column-wise through the data records; parse has already dropped the blank rows
		String[] headerRow = records.get(0);
		int unknownColumnCount = 0;
		
		for (int columnIndex = 0; columnIndex < headerRow.length; ++columnIndex) {
			// Names are trimmed and blank ones numbered as in initColumns, so each finds its column.
			String columnName = StringUtility.trimNullable(headerRow[columnIndex]);
			
			if (StringUtility.isNullOrEmpty(columnName)) {
				++unknownColumnCount;
				columnName = "unknown_" + unknownColumnCount;
			}
			
			// A header name that was never registered in initColumns has no list here, so its
			// values are logged and skipped.
			List<String> dataColumn = columns.get(columnName);
			if (dataColumn == null) {
				logger.logWarning("Ignoring values of invalid column '" + columnName + "'");
				continue;
			}
			
			// skip header row
			for (int dataRowIndex = 1; dataRowIndex < records.size(); ++dataRowIndex) {
				String[] dataRow = records.get(dataRowIndex);
				// With trim off, each value is stored exactly as the reader returned it.
				String value = trim ? StringUtility.trimNullable(dataRow[columnIndex]) : dataRow[columnIndex];
				dataColumn.add(value);
			}
		}
		
		return columns;
	}
	
	/**
	 * Returns an empty map when the input has no row with text or when reading fails; an
	 * IOException is logged, not thrown. The trim flag affects the cell values, while header names
	 * are trimmed either way.
	 */
	public static Map<String, List<String>> parse(Reader reader, boolean trim) {
		Map<String, List<String>> columns = new HashMap<>();
		CSVReader csvReader = null;
		
		try {
			csvReader = new CSVReader(reader);
			// All records are read into memory before any column is built; blank rows, also above
			// the header, are dropped.
			List<String[]> records = removeEmptyRows(csvReader.readAll());
			
			if (CollectionUtility.isNullOrEmpty(records)) {
				return columns;
			}
			
			columns = initColumns(records, trim, columns);
			columns = fillColumns(records, trim, columns);
			columns = removeEmptyColumns(columns);
		} catch (IOException e) {
			logger.logErrorException("Error while reading CSV File", e);
		} finally {
			// Because the close is in finally, it also runs on the early return for empty input.
			BaseUtility.closeClosable(csvReader);
		}
		
		return columns;
	}
	
	private static Map<String, List<String>> removeEmptyColumns(Map<String, List<String>> columns) {
		// remove empty columns with just the temporary column names
		for (String columnName : StreamSupport
				.stream(columns.keySet())
				.filter(name -> StringUtility.startsWith(name, "unknown_"))
				.filter(name -> CollectionUtility.isNullOrEmpty(columns.get(name)))
				.collect(Collectors.toList())) {
			columns.remove(columnName);
		}
		
		return columns;
	}
	
	private static List<String[]> removeEmptyRows(List<String[]> records) {
		List<String[]> nonEmptyRows = new ArrayList<>();
		
		for (String[] record : records) {
			for (String value : record) {
				// A row is kept as soon as one of its cells has text; the break stops it from
				// being added twice.
				if (StringUtility.hasText(value)) {
					nonEmptyRows.add(record);
					break;
				}
			}
		}
		
		int removedRows = records.size() - nonEmptyRows.size();
		logger.logInfo("Removed " + removedRows + " empty rows from csv");
		return nonEmptyRows;
	}
}
