/*
 * Builds the firmware list the screen shows by matching remote or cached firmware entries against
 * files already saved in the app's external Downloads/fw directory, marking each item DOWNLOADED
 * with its file data or IDLE. getFwCachedItems publishes the bundled asset items and the cached
 * list. getFwItemsNew then either reports that nothing changed or stores the fetched response and
 * exposes a difference. initDownload later hands that stored response to the repository. Items in
 * _updateItems are changed in place and the same list is reassigned to notify observers, so
 * initAction and updateItems depend on the last published list.
 */
package com.dorreza.pidali.ui.firmwares

import android.app.Application
import android.content.res.AssetManager
import android.os.Environment
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.dorreza.pidali.data.models.entities.firmwares.FileItem
import com.dorreza.pidali.data.models.entities.firmwares.FileType
import com.dorreza.pidali.data.models.entities.firmwares.UpdateFwItem
import com.dorreza.pidali.data.models.entities.firmwares.UpdateFwItemState
import com.dorreza.pidali.data.models.entities.firmwares.UpdateFwResponse
import com.dorreza.pidali.data.repositories.UpdateFwRepository
import com.dorreza.pidali.service.common.createEventFlow
import com.dorreza.pidali.service.common.createStateFlow
import com.dorreza.pidali.service.common.subtractBy
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import javax.inject.Inject

@HiltViewModel
class FirmwaresVM @Inject constructor(
    private val application: Application, val updateFwRepository: UpdateFwRepository,
) : ViewModel() {

    private val _updateItems = MutableLiveData<List<UpdateFwItem>>()
    val updateItems: LiveData<List<UpdateFwItem>> = _updateItems

    /**
     * Filled by getFwCachedItems with the bundled asset items, or with null when reading the
     * assets fails.
     */
    val preInstalledItems = createStateFlow<List<UpdateFwItem>?>()

    /**
     * Set only when a fetched response has a new id and the subtraction leaves a non-empty result;
     * an empty result keeps the previous value.
     */
    private val _diff = MutableLiveData<List<UpdateFwItem>>()
    val diff: LiveData<List<UpdateFwItem>> = _diff

    val noUpdates = createEventFlow<Boolean>()

    /**
     * Written by getFwItemsNew when the fetched id differs from the stored one; initDownload does
     * nothing while this is null.
     */
    var response: UpdateFwResponse? = null


    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    val updateFwEvents = updateFwRepository.getUpdateFirmwareFlow().asLiveData()

    /**
     * The choice hinges on fileData: an item with local file data has its file removed and the
     * list rescanned, and any other item is passed to the repository to download.
     */
    fun initAction(updateFwItem: UpdateFwItem) = viewModelScope.launch {
        if (updateFwItem.fileData != null) {
            val dir = getDirectory("fw")
            // Only the first file matching the item name is removed
            dir.listFiles()?.find {
                // A null name ends the coroutine without deleting anything or refreshing the list.
                it.name == (updateFwItem.name ?: return@launch)
            }?.delete()
            updateItems()
        } else {
            updateFwRepository.downloadFile(updateFwItem)
        }
    }

    /**
     * Assets are emitted before the cache is read, so the bundled items still appear if reading
     * the cache throws and _updateItems is left untouched.
     */
    fun getFwCachedItems() = viewModelScope.launch {
        try {
            val assets = getFwFromAssets()
            preInstalledItems.tryEmit(assets)

            val data = updateFwRepository.getCachedData()
            if (data.isNotEmpty()) {
                data.forEach { item ->
                    if (item.name == null) return@forEach
                    val fileItem = getFile(item.name ?: return@forEach)
                    item.fileData = fileItem
                    item.state = if (fileItem != null) {
                        UpdateFwItemState.DOWNLOADED
                    } else UpdateFwItemState.IDLE
                }
            }
            // Assigned even when the cache is empty, so observers receive an empty list.
            _updateItems.value = data
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The cache decides the path: with cached data the fetch uses false and ids are compared, and
     * without it the fetch uses true and the firmwares are published directly. Failed results are
     * dropped without any signal.
     */
    fun getFwItemsNew() = viewModelScope.launch {
        val data = updateFwRepository.getCachedData()
        if (data.isNotEmpty()) {
            val result = updateFwRepository.updateFwData(false)
            if (result.isSuccess) {
                val responseResult = result.getOrNull()
                val responseId = updateFwRepository.getResponseId()
                // Equality also holds when both ids are null, which is then reported as no update.
                if (responseId == responseResult?.id) {
                    noUpdates.tryEmit(true)
                } else {
                    response = responseResult
                    // subtractBy is given the cached list and selectors for name, file link and
                    // description; its result becomes diff only when non-empty.
                    val difference =
                        responseResult?.firmwares?.subtractBy(
                            list = data,
                            selector = { it.name },
                            selector2 = { it.fileLink },
                            selector3 = { it.description },
                        )
                    if (!difference.isNullOrEmpty()) _diff.value = difference
                }
            }
        } else {
            val result = updateFwRepository.updateFwData(true)
            if (result.isSuccess) {
                val firmwares = result.getOrNull()?.firmwares
                if (!firmwares.isNullOrEmpty()) {
                    firmwares.forEach { fwItem ->
                        if (fwItem.name == null) return@forEach
                        val fileItem = getFile(fwItem.name ?: return@forEach)
                        fwItem.fileData = fileItem
                        fwItem.state = if (fileItem != null) {
                            UpdateFwItemState.DOWNLOADED
                        } else UpdateFwItemState.IDLE
                    }
                    // A null or empty firmware list leaves _updateItems unchanged.
                    _updateItems.value = firmwares
                }
            }
        }
    }

    fun initDownload() = viewModelScope.launch {
        _loading.value = true
        try {
            if (response == null) {
                _loading.value = false
                return@launch
            }
            // The repository receives the response stored by getFwItemsNew; a null or empty result
            // leaves the list as it was.
            val items = updateFwRepository.refreshAllFirmwares(response)
            if (!items.isNullOrEmpty()) {
                items.forEach { item ->
                    if (item.name == null) return@forEach
                    val fileItem = getFile(item.name ?: return@forEach)
                    item.fileData = fileItem
                    item.state = if (fileItem != null) {
                        UpdateFwItemState.DOWNLOADED
                    } else UpdateFwItemState.IDLE
                }
                _updateItems.value = items
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Both catch blocks only print, so execution reaches here after any failure and the
        // loading indicator is cleared.
        _loading.value = false
    }

    /**
     * Assigns LiveData values directly, so it must run on the main thread, as setValue requires.
     */
    suspend fun getFwItems() {
        _loading.value = true
        val result = updateFwRepository.updateFwData(true)
        // The fetch is over, whatever it gave, so the indicator goes whichever way this returns.
        _loading.value = false
        if (!result.isSuccess) return
        result.getOrNull()?.firmwares?.let { list ->
            if (list.isEmpty()) return
            val filesInternalStorage = getFiles()
            list.forEach { item ->
                item.state = UpdateFwItemState.IDLE
                if (item.name == null) return@forEach
                filesInternalStorage.find { it.name == (item.name ?: return@forEach) }
                    ?.let {
                        item.fileData = it
                        item.state = UpdateFwItemState.DOWNLOADED
                        // The list is published only when at least one item matches a local file,
                        // and it is reassigned again on each match; with no matches observers
                        // never receive the fetched list.
                        _updateItems.value = list
                        return@forEach
                    }
            }
        }
    }

    /**
     * Clearing fileData and state before the rescan means an item whose file was deleted falls
     * back to IDLE.
     */
    fun updateItems() = viewModelScope.launch {
        val list = _updateItems.value
        list?.forEach { item ->
            item.fileData = null
            item.state = UpdateFwItemState.IDLE
            if (item.name == null) return@forEach
            val file = getFile(item.name ?: return@forEach)
            if (file != null) {
                item.fileData = file
                item.state = UpdateFwItemState.DOWNLOADED
            }
        }
        // The same list object is reassigned so observers are notified of the in-place changes.
        _updateItems.value = list
    }

    /**
     * The file saved under exactly this name. The result is null when the directory is missing or
     * nothing matches.
     */
    suspend fun getFile(name: String): FileItem? {
        // The directory is not created here; if it is missing, listFiles returns null and the
        // result is null.
        val dir = getDirectory("fw")
        val file = dir.listFiles()?.find { it.name == name }
        return file?.let {
            FileItem(
                it.name, it.length(),
                FileProvider.getUriForFile(
                    application.applicationContext, application.packageName + ".provider", it
                )
            )
        }
    }

    /**
     * Wraps every entry in the fw directory with its name, size and content URI.
     */
    suspend fun getFiles(): List<FileItem> {
        val fileItems = arrayListOf<FileItem>()
        val dir = getDirectory("fw")
        dir.listFiles()?.forEach {
            fileItems.add(
                FileItem(
                    it.name, it.length(),
                    FileProvider.getUriForFile(
                        application.applicationContext,
                        application.packageName + ".provider", it
                    )
                )
            )
        }
        // Sorted by name; a missing directory gives an empty list.
        return fileItems.sortedBy {
            it.name
        }
    }

    fun getFwFromAssets(): List<UpdateFwItem>? {
        return try {
            val assetManager: AssetManager = application.assets
            assetManager.list("fw")?.toList()?.map {
                val name = it.substringBeforeLast(".")
                UpdateFwItem(-1, name, "fw/${it}", "").apply {
                    state = UpdateFwItemState.DOWNLOADED
                    fileData = FileItem(it, 0, null, FileType.ASSETS)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * File drops the surrounding slashes, so "fw" resolves to the fw folder inside the app's
     * external Downloads directory. The folder itself is never created here.
     */
    fun getDirectory(directory: String) = File(
        application.applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
        "/${directory}/"
    )
}
