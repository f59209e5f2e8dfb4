// Lists the cloud's items, fetched with the session cookie, and hands them to the app (AndroidAPI)
function ecxList(action, open) {
	var xhr = new XMLHttpRequest();
	xhr.open("GET", AndroidAPI.getBaseUrl() + action + location.search);
	xhr.withCredentials = true;
	xhr.onload = function () {
		if (xhr.status == 401) {
			AndroidAPI.doLogin();
			return;
		}
		JSON.parse(xhr.responseText).forEach(function (it) {
			var row = document.createElement("li"), name = document.createElement("a"), share = document.createElement("a");
			name.textContent = it.name;
			name.onclick = function () { open(it); };
			share.textContent = " 分享";
			share.onclick = function () { AndroidAPI.shareFromWebWithName(it.id, it.name, it.pic, it.url, ""); };
			row.appendChild(name);
			row.appendChild(share);
			document.getElementById("list").appendChild(row);
		});
	};
	xhr.send();
}
