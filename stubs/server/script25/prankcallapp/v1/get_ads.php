{"items": [
  {"image": "ad.png", "title": "Double coins weekend", "description": "Every pack gives twice the coins", "link": "https://prankapp.example/coins.html"},
  {"image": "ad.png", "title": "Prank Sounds", "description": "New sounds every week", "link": "example.prank.sounds"}
]}
